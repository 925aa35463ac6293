package unnamed;

/**
 * Lookup and store of resolved LinkResult values keyed by a string.
 */
public interface LinkCache
{

    LinkResult get(String s);

    void put(String s, LinkResult linkresult);
}
