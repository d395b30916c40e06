/*
 * Shows one backup's stored item stacks as a scrollable grid, nine columns wide with six rows
 * visible, above the player's inventory. It also sends take and equip requests to the server, each
 * carrying the menu's backup index. The trashItems list starts from the menu's client cache in
 * init and is replaced whenever updateTrashItems receives new data. scrollOffs is a 0..1 fraction
 * that getRowOffset turns into the first visible row. Rendering, hover tooltips and click handling
 * all repeat the same geometry: grid origin at +8,+18 and 18 px cells. Any layout change must
 * update all three.
 */
package com.vt.vt.client;

import com.vt.vt.cleaner.TrashRollbackMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * 垃圾保險儲物櫃 GUI 介面
 * 尺寸與一般箱子一致：176x222
 */
public class TrashRollbackScreen extends AbstractContainerScreen<TrashRollbackMenu> {

    /**
     * Vanilla large-chest background; renderBg draws it in two strips and paints the item grid
     * over its slot area.
     */
    private static final ResourceLocation CONTAINER_TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");

    /**
     * Indices into this list are the ones sent in take requests, so its order must match the
     * server's order for the same backup.
     */
    private List<ItemStack> trashItems = new ArrayList<>();
    /**
     * Fraction of the hidden rows scrolled past: 0 shows the first six rows, 1 shows the last six.
     */
    private float scrollOffs = 0.0F;
    /**
     * Set only when a press lands on the scroll bar and cleared on every release; mouseDragged
     * moves the thumb only while it is set.
     */
    private boolean isScrolling = false;

    public TrashRollbackScreen(TrashRollbackMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        // 222 px matches the six-row chest texture, and label Y 126 puts the inventory title under
        // the six grid rows.
        this.imageHeight = 222;
        this.inventoryLabelY = 126;
    }

    @Override
    protected void init() {
        // super.init computes leftPos and topPos, which the button position below depends on.
        super.init();
        // 初始應用客戶端快取，若尚未收到網路封包則會由 updateTrashItems(newItems) 進行補發資料
        if (!this.menu.clientTrashItems.isEmpty()) this.trashItems = new ArrayList<>(this.menu.clientTrashItems);
        
        // 新增【一鍵穿回】按鍵 (放置在右上角回收站標題列右側，寬度扣除右邊距後為 58)
        int btnWidth = 58;
        int btnHeight = 12;
        // 110 + 58 = 168, which leaves the same 8 px right margin as the grid's left margin inside
        // the 176 px image.
        int btnX = this.leftPos + 110;
        int btnY = this.topPos + 4;
                
        Button equipBtn = Button.builder(
                net.minecraft.network.chat.Component.translatableWithFallback("vt.gui.rollback.equip_all", "§a一鍵穿回"),
                btn -> {
                    // Only the backup index is sent; the server decides which stacks are equipped
                    // or returned.
                    net.neoforged.neoforge.network.PacketDistributor.sendToServer(new com.vt.vt.network.TrashNetwork.RequestEquipTrashPayload(this.menu.backupIndex));
                }
        ).bounds(btnX, btnY, btnWidth, btnHeight)
         .tooltip(net.minecraft.client.gui.components.Tooltip.create(
                 net.minecraft.network.chat.Component.translatableWithFallback("vt.gui.rollback.equip_all.tooltip", "將背包現有物品全部拋出，並一鍵穿回/歸位屬於自己的死亡掉落物")
         ))
         .build();
         
        this.addRenderableWidget(equipBtn);
    }

    /**
     * scrollOffs is kept as a fraction rather than a row, so the visible row is recomputed against
     * the new size. For example, a shrink from 100 items (12 rows, maxRows 6) to 50 items (6 rows,
     * maxRows 0) resets the scroll to the top.
     */
    public void updateTrashItems(List<ItemStack> newItems) {
        this.trashItems = new ArrayList<>(newItems);
        // 重設捲軸，若有縮減物品則重新修正捲動位置
        if (this.getMaxRows() == 0) {
            this.scrollOffs = 0.0F;
        } else {
            this.scrollOffs = Mth.clamp(scrollOffs, 0.0F, 1.0F);
        }
    }

    /**
     * Counts the rows that do not fit in the six visible ones. For example, 54 items give 6 rows
     * and 0, while 55 items give 7 rows and 1.
     */
    private int getMaxRows() {
        return Math.max(0, Mth.positiveCeilDiv(trashItems.size(), 9) - 6);
    }

    private int getRowOffset() {
        // Rounds to the nearest row. With maxRows 3 and scrollOffs 0.5: 1.5 + 0.5 = 2.0, so the
        // view starts at row 2.
        return (int) ((this.scrollOffs * this.getMaxRows()) + 0.5);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxRows = this.getMaxRows();
        if (maxRows > 0) {
            // One wheel notch moves the fraction by 1/maxRows, which is exactly one row. Scrolling
            // up (positive scrollY) lowers the offset.
            this.scrollOffs = Mth.clamp((float) (this.scrollOffs - scrollY / maxRows), 0.0F, 1.0F);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int startX = this.leftPos + 8;
        int startY = this.topPos + 18;
        
        // 處理對回收物格線的點擊 (點擊或 Shift+點擊提取)
        if (mouseX >= startX && mouseX < startX + 162 && mouseY >= startY && mouseY < startY + 108) {
            // The grid is 162 × 108 px, that is 9 × 18 by 6 × 18, so each cell index comes from
            // integer division by 18.
            int col = (int) (mouseX - startX) / 18;
            int row = (int) (mouseY - startY) / 18;
            
            int rowOffset = this.getRowOffset();
            // The visible row is shifted by the scroll offset. With offset 2, a click in row 0,
            // column 4 hits index 2*9+4 = 22.
            int actualIndex = (rowOffset + row) * 9 + col;
            
            // Cells past the end of the list or holding an empty stack fall through to the
            // scroll-bar check and then to vanilla handling.
            if (actualIndex >= 0 && actualIndex < trashItems.size()) {
                ItemStack clickedStack = trashItems.get(actualIndex);
                if (!clickedStack.isEmpty()) {
                    // The server gets the shift state together with the index, so both kinds of
                    // click use the same request.
                    boolean isShift = this.hasShiftDown();
                    net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                        new com.vt.vt.network.TrashNetwork.RequestTakeTrashPayload(this.menu.backupIndex, actualIndex, isShift)
                    );
                    return true;
                }
            }
        }
        
        // 處理上下捲軸拖拽開始判定
        int barX = this.leftPos + 175;
        int barY = this.topPos + 18;
        // The bar hit area starts at x+175, on the last pixel of the 176 px image, and reaches
        // past it, covering the full 107 px track height.
        if (mouseX >= barX && mouseX <= barX + 6 && mouseY >= barY && mouseY <= barY + 107) {
            this.isScrolling = true;
            return true;
        }
        // All other clicks, including the player's inventory slots, are handled by the normal
        // container logic.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        this.isScrolling = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.isScrolling && this.getMaxRows() > 0) {
            int barY = this.topPos + 18;
            // Keeps the centre of the 15 px thumb under the cursor across 92 px of travel (107 −
            // 15). A cursor at barY+7.5 gives 0, and one at barY+99.5 gives 1.
            float delta = ((float) mouseY - barY - 7.5F) / (107F - 15F);
            this.scrollOffs = Mth.clamp(delta, 0.0F, 1.0F);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        
        // 繪製雙段式 GUI 材質 (高度為 222)
        guiGraphics.blit(CONTAINER_TEXTURE, x, y, 0, 0, this.imageWidth, 125);
        // The lower strip is taken from texture row 126 so that the player-inventory section lands
        // below the grid.
        guiGraphics.blit(CONTAINER_TEXTURE, x, y + 125, 0, 126, this.imageWidth, 96);
        
        // 繪製捲動條滑軌
        int barX = x + 175;
        // The thumb top uses the same 92 px travel as mouseDragged, so dragging and drawing agree.
        int barY = y + 18 + (int) (this.scrollOffs * (107 - 15));
        
        // 畫滑動條背景與滑塊
        guiGraphics.fill(barX, y + 18, barX + 5, y + 125, 0x44000000);
        guiGraphics.fill(barX, barY, barX + 5, barY + 15, 0xFFAAAAAA);
        
        // 繪製回收物格線格子與物品
        int startX = x + 8;
        int startY = y + 18;
        
        int rowOffset = this.getRowOffset();
        // Draws six rows starting at the scroll offset; the 16 px hover highlight sits inside each
        // 18 px cell.
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 9; c++) {
                int itemIdx = (rowOffset + r) * 9 + c;
                int slotX = startX + c * 18;
                int slotY = startY + r * 18;
                
                if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
                    guiGraphics.fillGradient(slotX, slotY, slotX + 16, slotY + 16, 0x80FFFFFF, 0x80FFFFFF);
                }
                
                // Cells past the end of the list are left blank, since the texture already shows
                // empty slots.
                if (itemIdx < trashItems.size()) {
                    ItemStack stack = trashItems.get(itemIdx);
                    if (!stack.isEmpty()) {
                        guiGraphics.renderItem(stack, slotX, slotY);
                        guiGraphics.renderItemDecorations(this.font, stack, slotX, slotY);
                    }
                }
            }
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // super.render runs renderBg and the widgets, so the grid tooltip below is drawn on top of
        // them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        
        // 繪製游標懸浮在回收物體品上的 Tooltip 說明
        int startX = this.leftPos + 8;
        int startY = this.topPos + 18;
        boolean hoveredTrash = false;
        
        // Same hit test and index formula as mouseClicked, so the tooltip always describes the
        // stack a click would request.
        if (mouseX >= startX && mouseX < startX + 162 && mouseY >= startY && mouseY < startY + 108) {
            int col = (mouseX - startX) / 18;
            int row = (mouseY - startY) / 18;
            
            int rowOffset = this.getRowOffset();
            int itemIdx = (rowOffset + row) * 9 + col;
            
            if (itemIdx >= 0 && itemIdx < trashItems.size()) {
                ItemStack hoveredStack = trashItems.get(itemIdx);
                if (!hoveredStack.isEmpty()) {
                    guiGraphics.renderTooltip(this.font, hoveredStack, mouseX, mouseY);
                    hoveredTrash = true;
                }
            }
        }
        
        // The vanilla tooltip is skipped when a grid tooltip was drawn, so the two never overlap.
        if (!hoveredTrash) this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

}
