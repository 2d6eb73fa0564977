/*
 * Keeps one static map from a Skill's short type code to that Skill, so putEffect stores effects
 * and getEffect fetches them by code.
 */
package unnamed;

public final class EffectCache
{
    private static int guard;
    private static ObjectMap cache = new ObjectMap();

    public static Skill getEffect(short typeCode)
    {
        if (guard != guard) {
            int i = guard;
        }

        return (Skill) cache.get(Short.valueOf(typeCode));
    }

    public static void putEffect(Skill effect)
    {
        if (guard != guard) {
            int i = guard;
        }

        cache.put(Short.valueOf(effect.typeCode), effect);
    }
}
