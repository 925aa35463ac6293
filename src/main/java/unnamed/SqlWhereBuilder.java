/*
 * Accumulates WHERE clause text by plain appending; it adds no parentheses and no spacing beyond
 * the AND and OR separators. Only whereEqualsEscaped quotes its value. Both whereEquals forms
 * append the value as is, so the String form can take a column name or a subquery.
 */
package unnamed;

import android.database.DatabaseUtils;

public class SqlWhereBuilder
{
	private final StringBuilder sql = new StringBuilder();

	public SqlWhereBuilder and()
	{
		sql.append(" AND ");
		return this;
	}

	public SqlWhereBuilder append(String string) {
		sql.append(string);
		return this;
	}

	public SqlWhereBuilder whereEquals(String columnName, long value)
	{
		sql.append(columnName).append(" == ").append(value);
		return this;
	}

	public SqlWhereBuilder whereEquals(String columnName, String value)
	{
		sql.append(columnName).append(" == ").append(value);
		return this;
	}

	public SqlWhereBuilder or()
	{
		sql.append(" OR ");
		return this;
	}

	public SqlWhereBuilder whereEqualsEscaped(String columnName, String value)
	{
		DatabaseUtils.appendEscapedSQLString(sql.append(columnName).append(" == "), value);
		return this;
	}

	@Override
	public String toString()
	{
		return sql.toString();
	}
}
