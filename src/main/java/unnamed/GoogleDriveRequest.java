/*
 * Describes a Google Drive request keyed by content type. Only the album type also needs a folder
 * path, and the path joins the two values.
 */
package unnamed;

public class GoogleDriveRequest extends CloudRequest {

    public GoogleDriveRequest() {
        super(CloudProvider.GOOGLE_DRIVE);
    }

    @Override
    public boolean isValid() {
        String contentType = getParameter(RequestParameter.CONTENT_TYPE);
        if ("album_type".equals(contentType)) {
            return getParameters().containsKey(RequestParameter.REQUEST_PATH);
        }
        return contentType != null;
    }

    @Override
    public String getPath() {
        // For example, album_type with path abc gives album_typeabc. An unset path is appended as
        // the text null by string concatenation.
        return getParameter(RequestParameter.CONTENT_TYPE) + getParameter(RequestParameter.REQUEST_PATH);
    }

}
