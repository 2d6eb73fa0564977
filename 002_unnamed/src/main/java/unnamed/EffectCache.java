package unnamed;

public final class EffectCache
{
    private static int guard;
    private static ObjectMap cache = new ObjectMap();

    public static Effect3 getEffect(short typeCode)
    {
        if (guard != guard) {
            int i = guard;
        }

        return (Effect3) cache.get(Short.valueOf(typeCode));
    }

    public static void putEffect(Effect3 effect)
    {
        if (guard != guard) {
            int i = guard;
        }

        cache.put(Short.valueOf(effect.typeCode), effect);
    }
}
