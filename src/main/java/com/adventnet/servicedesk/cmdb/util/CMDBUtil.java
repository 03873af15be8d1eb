/*
 * Reads CI types, their attributes and a CI's values, and shapes them into the column-wise groups
 * of the CI form. getCITypeAttributesWithValues first loads the CI's own values and description.
 * Both it and getCITypeAttributes then go through getAttributeGroups, which merges the own values
 * with the defaults for each attribute. getFormNameVsTableName then maps the form's field names to
 * the source map ids of one group. Everything is read from the database, and the single instance
 * holds no state.
 */
package com.adventnet.servicedesk.cmdb.util;

import com.adventnet.servicedesk.utils.DataAccessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * CI types and their attributes (tables CIType, CIAttribute), and the attribute values of a CI (InstanceAttributes).
 */
public class CMDBUtil {
	private static final CMDBUtil INSTANCE = new CMDBUtil();

	public static CMDBUtil getInstance() {
		return INSTANCE;
	}

	/** The current name of the CI type that shipped under that name (an admin may rename it), or null when there is none. */
	public String getEditedCIType(String ciTypeName) throws Exception {
		return (String) DataAccessUtil.getInstance().getValue("SELECT TYPENAME FROM CIType WHERE DEFAULTNAME = ?", ciTypeName);
	}

	/**
	 * The lookup is by the current TYPENAME, so pass the name that getEditedCIType gives, not the
	 * shipped one; when no type has that name, the result is null.
	 */
	public Long getCITypeId(String ciTypeName) throws Exception {
		return (Long) DataAccessUtil.getInstance().getValue("SELECT CITYPEID FROM CIType WHERE TYPENAME = ?", ciTypeName);
	}

	/**
	 * The attribute groups of the CI type with the values of the CI (ciId may be null: then the defaults), as
	 * getCITypeAttributes gives them. The CI's description goes to the request attribute ciDescription.
	 */
	public Vector getCITypeAttributesWithValues(Long ciTypeId, HttpServletRequest request, Long ciId) throws Exception {
		Map<Object, Object> values = new HashMap<>();
		if (ciId != null) {
			// Values are keyed by ATTRIBUTEID as the driver returns it, and getAttributeGroups
			// looks them up with the ATTRIBUTEID of CIAttribute, so both must come back as the
			// same type.
			DataAccessUtil.getInstance().execute("SELECT ATTRIBUTEID, ATTRIBUTEVALUE FROM InstanceAttributes WHERE CIID = ?", ciId)
					.forEach(row -> values.put(row[0], row[1]));
			Object description = DataAccessUtil.getInstance().getValue("SELECT DESCRIPTION FROM CI WHERE CIID = ?", ciId);
			// A null description leaves the request attribute as it is, so a value set earlier
			// stays.
			if (description != null) {
				request.setAttribute("ciDescription", description);
			}
		}
		return getAttributeGroups(ciTypeId, ciId, values);
	}

	/** The attribute groups of the CI type with their default values. The caller's list is not read. */
	public Vector getCITypeAttributes(Long ciTypeId, HttpServletRequest request, ArrayList list) throws Exception {
		return getAttributeGroups(ciTypeId, null, new HashMap<>());
	}

	/**
	 * One group for each GROUPNAME, in the order of the attribute ids. A group is a Vector of 13 parallel Vectors, one
	 * entry per attribute: 0 name, 1 data type, 2 field type, 3 source map id (Table_COLUMN of the form field), 4 operator
	 * (""), 5 value (the CI's own, else the default, else ""), 6 attribute id, 7 default value, 8 group name, 9 CI type id,
	 * 10 CI id (null without a CI), 11 the CI's own value (null when it has none), 12 description.
	 */
	private Vector getAttributeGroups(Long ciTypeId, Long ciId, Map<Object, Object> values) throws Exception {
		Map<Object, Vector> groups = new LinkedHashMap<>();
		for (Object[] row : DataAccessUtil.getInstance().execute("SELECT DISPLAYNAME, DATATYPE, FIELDTYPE, SOURCEMAPID, ATTRIBUTEID, DEFAULTVALUE,"
				+ " GROUPNAME, CITYPEID, DESCRIPTION FROM CIAttribute WHERE CITYPEID = ? ORDER BY ATTRIBUTEID", ciTypeId)) {
			Object own = values.get(row[4]);
			// With an own value of 8 GB, 8 GB is shown. With no own value and a default of 4 GB, 4
			// GB is shown. With neither, an empty string is shown, while index 11 still keeps null
			// so that the CI's own value can be told apart.
			Object shown = own != null ? own : row[5] != null ? row[5] : "";
			Object[] entry = {row[0], row[1], row[2], row[3], "", shown, row[4], row[5], row[6], row[7], ciId, own, row[8]};
			// The LinkedHashMap keeps the groups in the order in which each group's first
			// attribute appears by ATTRIBUTEID. The group's vectors are made from the entry's
			// length, so their count always matches it.
			Vector group = groups.computeIfAbsent(row[6], name -> {
				Vector vectors = new Vector();
				for (Object column : entry) {
					vectors.add(new Vector());
				}
				return vectors;
			});
			// Entry i goes to vector i, so all vectors of a group stay the same length and the
			// same index across them is one attribute.
			for (int i = 0; i < entry.length; i++) {
				((Vector) group.get(i)).add(entry[i]);
			}
		}
		return new Vector(groups.values());
	}

	/** Form field name to source map id, for the source map ids of a group that the form knows (formNameVsDBColumns). */
	public HashMap getFormNameVsTableName(HashMap formNameVsDBColumns, Vector sourceMapIds) throws Exception {
		HashMap formNameVsTableName = new HashMap();
		for (Object sourceMapId : sourceMapIds) {
			// Source map ids that the form does not know are skipped, and when two ids map to the
			// same form name, the last one wins.
			if (formNameVsDBColumns.containsKey(sourceMapId)) {
				formNameVsTableName.put(formNameVsDBColumns.get(sourceMapId), sourceMapId);
			}
		}
		return formNameVsTableName;
	}
}
