// Stand-in for Minecraft's NonNullList.
package net.minecraft.core;

import java.util.*;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }
    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>()); }

    // Fixed size, as the real one.
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int n, E fill) {
        return new NonNullList<>(Arrays.asList((E[]) Collections.nCopies(n, Objects.requireNonNull(fill)).toArray()));
    }

    public E get(int i) { return list.get(i); }
    public E set(int i, E v) { return list.set(i, Objects.requireNonNull(v)); }
    /**
     * No remove is defined, so removing throws even on a list from create(); Minecraft's removes
     * from its growable list.
     */
    public void add(int i, E v) { list.add(i, Objects.requireNonNull(v)); }
    public int size() { return list.size(); }
}
