// Stand-in for Minecraft's ItemEntity.
package net.minecraft.world.entity.item;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = Short.MAX_VALUE;
    private static final int INFINITE_LIFETIME = Short.MIN_VALUE;
    private ItemStack item;
    private int pickupDelay;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        this.item = item;
        setPos(x, y, z);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack item) { this.item = item; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    public void setUnlimitedLifetime() { age = INFINITE_LIFETIME; }

    public int getAge() { return age; }

    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        // Age only counts up in this stub and never removes the item, while Minecraft's ItemEntity
        // discards itself on the server once its age reaches 6000 ticks.
        if (age != INFINITE_LIFETIME) age++;
    }

    // The event comes first and may refuse; otherwise the stack goes into the inventory once the delay is over.
    public void playerTouch(Player player) {
        if (level.isClientSide) return;
        TriState canPickup = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup();
        if (canPickup.isFalse() || isRemoved()) return;
        int count = item.getCount();
        if ((canPickup.isTrue() || pickupDelay == 0) && player.getInventory().add(item)) {
            player.take(this, count - item.getCount());
            if (item.isEmpty()) discard();
        }
    }
}
