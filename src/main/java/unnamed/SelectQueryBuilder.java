package unnamed;

import android.text.TextUtils;

/***
 * A builder for query for select data from tables.<br>
 * May contain: <br>
 * <ul>
 *     <li>only one table, you always need to install it via {@link SelectQueryBuilder#SelectQueryBuilder(String)};</li>
 *     <li>where clause and order by clause can be empty.</li>
 * </ul>
 */
public class SelectQueryBuilder {

    private final String table;
    private String guid;
    private String parentId;
    private String title;
    private String previewUrl;
    private String protocol;
    private String url;
    private String type;
    private String duration;
    private String whereClause;
    private String orderBy;

    public SelectQueryBuilder(String table) {
        this.table = table;
    }

    private void appendComma(StringBuilder builder) {
        builder.append(", ");
    }

    private void appendColumn(StringBuilder builder, String column) {
        if (column == null) {
            builder.append("''");
        } else {
            builder.append(table).append(".").append(column);
        }
    }

    private void appendResourceJson(StringBuilder builder) {
        builder
            .append("'{\"resources\":")
            .append("[{\"defaultQuality\":\"none\",\"qualities\":")
                .append("{\"none\":\"' || ");
        appendColumn(builder, url);
        builder.append(" || '\"},")
            .append("\"protocol\":\"' || ");
        appendColumn(builder, protocol);
        builder.append(" || '\",")
            .append("\"duration\":\"' || ");
        appendColumn(builder, duration);
        builder.append(" || '\"}]")
            .append("}'");
    }

    /***
     * Builds the column list followed by the FROM, WHERE and ORDER BY clauses of a SELECT query
     * from the fields of this builder instance and returns the resulting string. <br>
     * Columns that are not set are selected as empty strings; the resources column is a JSON string
     * built from the url, protocol and duration columns, followed by 0 and the current time.
     */
    public String build() {
        StringBuilder builder = new StringBuilder();

        appendColumn(builder, guid);
        appendComma(builder);

        appendColumn(builder, parentId);
        appendComma(builder);
        appendColumn(builder, title);
        appendComma(builder);
        appendColumn(builder, previewUrl);
        appendComma(builder);
        appendColumn(builder, type);
        appendComma(builder);
        appendResourceJson(builder);
        appendComma(builder);
        builder.append(0).append(", ").append(System.currentTimeMillis());

        builder.append(" FROM ").append(table);

        if (!TextUtils.isEmpty(whereClause)) {
            builder.append(" WHERE ").append(whereClause);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            builder.append(" ORDER BY ").append(orderBy);
        }
        return builder.toString();
    }

    public SelectQueryBuilder setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public SelectQueryBuilder setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public SelectQueryBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SelectQueryBuilder setPreviewUrl(String preview) {
        this.previewUrl = preview;
        return this;
    }

    public SelectQueryBuilder setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public SelectQueryBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public SelectQueryBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public SelectQueryBuilder setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public SelectQueryBuilder setWhereClause(String clause) {
        this.whereClause = clause;
        return this;
    }

}
