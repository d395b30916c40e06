// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace, path;

    /**
     * No character checks, unlike Minecraft, which throws on an invalid namespace or path.
     */
    private ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }
    public static ResourceLocation fromNamespaceAndPath(String ns, String path) { return new ResourceLocation(ns, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    public static ResourceLocation parse(String s) {
        int i = s.indexOf(':');
        return i < 1 ? withDefaultNamespace(s.substring(i + 1)) : new ResourceLocation(s.substring(0, i), s.substring(i + 1));
    }

    public String toString() { return namespace + ":" + path; }
    public boolean equals(Object o) { return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path); }
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
}
