/*
 * Mutable pair of a File and a name kept with it.
 */
package unnamed;

import java.io.File;

public final class NamedFile
{
    public File file;
    public String name;

    public NamedFile(File file, String name)
    {
        this.file = file;
        this.name = name;
    }
}
