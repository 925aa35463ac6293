/*
 * Holds the parts of a query built against a fixed Uri, with setters that return the same object
 * for chaining. Array arguments are cloned on the way in and on the way out, so callers can't
 * change the stored arrays.
 */
package unnamed;

import android.net.Uri;

public class ContentQuery
{
  private String[] projection;
  private String selection;
  private String[] selectionArgs;
  private String sortOrder;
  private final Uri uri;

  public ContentQuery(Uri uri)
  {
    this.uri = uri;
  }

  public Uri getUri()
  {
    return this.uri;
  }

  public ContentQuery setSelection(String selection)
  {
    this.selection = selection;
    return this;
  }

  public ContentQuery setProjection(String[] projection)
  {
    // A null argument is ignored rather than clearing an earlier value, so a projection once set
    // can't be reset to null.
    if (projection != null)
    {
      this.projection = projection.clone();
      return this;
    }
    return this;
  }

  public ContentQuery setSelectionArgs(String[] selectionArgs)
  {
    if (selectionArgs != null)
    {
      this.selectionArgs = selectionArgs.clone();
      return this;
    }
    return this;
  }

  public String[] getProjection()
  {
    return this.projection == null ? null : this.projection.clone();
  }

  public String getSelection()
  {
    return this.selection;
  }

  public String[] getSelectionArgs()
  {
    return this.selectionArgs == null ? null : this.selectionArgs.clone();
  }

  public String getSortOrder()
  {
    return this.sortOrder;
  }
}
