package com.ufo.common.utility;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Stand-in for the web framework's DAO helper: it fills an entity's public fields from the first
 * row of a result, matching field names to column labels with case ignored.
 */
public class DAOHelper {

	public static Object makeEntity(ResultSet rs, Object entity) throws Exception {
		if (!rs.next()) {
			return null;
		}
		ResultSetMetaData meta = rs.getMetaData();
		Field[] fields = entity.getClass().getFields();
		for (int col = 1; col <= meta.getColumnCount(); col++) {
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getName().equalsIgnoreCase(meta.getColumnLabel(col))) {
					fields[i].set(entity, rs.getString(col));
				}
			}
		}
		return entity;
	}
}
