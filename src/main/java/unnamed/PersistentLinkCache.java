/*
 * Hands every lookup and store to the VideoPreferences object, which it takes from the
 * application's preferences registry when the cache is constructed.
 */
package unnamed;

import tv.elvelin.ElveLinApplication;

public class PersistentLinkCache
    implements LinkCache
{

    private final VideoPreferences store = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(VideoPreferences.class);

    public PersistentLinkCache()
    {
    }

    public LinkResult get(String s)
    {
        return store.getLink(s);
    }

    public void put(String s, LinkResult linkresult)
    {
        store.saveLink(s, linkresult);
    }

}
