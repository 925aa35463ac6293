/*
 * Keeps only the latest entry. Each put replaces the previous key and value, and a get for any
 * other key, or before any put, returns a new empty LinkResult rather than null.
 */
package unnamed;

public class MemoryLinkCache
    implements LinkCache
{

    private String key;
    private LinkResult value;

    public MemoryLinkCache()
    {
    }

    public LinkResult get(String s)
    {
        LinkResult linkresult;
        if(key != null && key.equals(s))
            linkresult = value;
        else
            linkresult = new LinkResult();
        return linkresult;
    }

    public void put(String s, LinkResult linkresult)
    {
        key = s;
        value = linkresult;
    }
}
