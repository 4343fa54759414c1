package cache;

import java.util.HashSet;

/**
 * A set of blocked hosts. A host matches when it, or one of its parent domains, is in the set;
 * only host[0..lastIndex] is looked at.
 */
public final class HostPattern
{
    public final HashSet<String> hosts = new HashSet<String>();

    public final boolean matches(String host, int lastIndex)
    {
        String name = host.substring(0, lastIndex + 1);
        while (true) {
            if (hosts.contains(name)) return true;
            int dot = name.indexOf('.');
            if (dot < 0) return false;
            name = name.substring(dot + 1);
        }
    }
}
