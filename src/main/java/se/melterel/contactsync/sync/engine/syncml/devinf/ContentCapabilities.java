package se.melterel.contactsync.sync.engine.syncml.devinf;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;

/**
 * This element specifies the SyncML content capabilities supported by the device. It includes the supported content type and the list of
 * supported properties and property parameters.
 */
public class ContentCapabilities extends ParentNode {
	/**
	 * Element names in the order a Property's children are meant to appear; nothing in this class
	 * applies it, so addSupportedProperty appends children in this same order by hand.
	 */
	public static final String[] propertyOrder = {
			DevInfAttributes.PropName.toString(),
			DevInfAttributes.DataType.toString(),
			DevInfAttributes.MaxOccur.toString(),
			DevInfAttributes.MaxSize.toString(),
			DevInfAttributes.NoTruncate.toString(),
			DevInfAttributes.ValEnum.toString(),
			DevInfAttributes.DisplayName.toString(),
			DevInfAttributes.PropParam.toString()
	};

	/**
	 * Builds a CTCap holding CTType, VerCT and FieldLevel, in that order; a null content type
	 * throws IllegalArgumentException before anything is appended.
	 */
	public ContentCapabilities(ContentType contentType, boolean supportsFieldLevelModifications) {
		super(DevInfAttributes.CTCap);
		if (contentType == null) {
			throw new IllegalArgumentException();
		}
		append(SyncMLUtil.newText(DevInfAttributes.CTType, contentType.getMIMEType()));
		append(SyncMLUtil.newText(DevInfAttributes.VerCT, contentType.getVersion()));
		append(SyncMLUtil.newFlag(DevInfAttributes.FieldLevel, supportsFieldLevelModifications));
	}

	/**
	 * Add a supported property without any parameters.
	 * @param name Name of the property.
	 * @return Property node.
	 */
	public ParentNode addSupportedProperty(String name) {
		// Negative sizes and a false truncation flag mean no MaxOccur, MaxSize or NoTruncate
		// element is written.
		return addSupportedProperty(name, (String)null, -1, -1, false, (Collection<String>)null, (String)null, (Collection<PropertyParameter>)null);
	}

	/**
	 * Add a supported property with a supported value.
	 * @param name Name of the property.
	 * @param supportedValue Supported value for this property.
	 * @return Property node.
	 */
	public ParentNode addSupportedProperty(String name, String supportedValue) {
		// A null value yields no ValEnum element rather than one holding null.
		return addSupportedProperty(name, (String)null, -1, -1, false, supportedValue == null ? null : Collections.singleton(supportedValue), (String)null, (Collection<PropertyParameter>)null);
	}

	/**
	 * Add a supported property with supported values.
	 * @param name Name of the property.
	 * @param supportedValues Supported values for this property.
	 * @return Property node.
	 */
	public ParentNode addSupportedProperty(String name, String ...supportedValues) {
		// Each vararg value becomes its own ValEnum element, in the given order; a null array
		// yields none.
		return addSupportedProperty(name, (String)null, -1, -1, false, supportedValues == null ? null : Arrays.asList(supportedValues), (String)null, (Collection<PropertyParameter>)null);
	}

	/**
	 * Add a supported property.
	 * @param name Name of the property.
	 * @param dataType Data type of the property.
	 * @param maxOccurrences Maximum number of occurrences. Only included if greater than 0.
	 * @param maxSize Maximum size. Only included if greater than 0.
	 * @param noTruncate If true and a maximum size is included, the property value must not be truncated.
	 * @param supportedValues Supported values for this property.
	 * @param displayName Displayed value of the property
	 * @param parameters Supported parameter values or value ranges for this property
	 * @return Property node.
	 */
	public ParentNode addSupportedProperty(String name, String dataType, Integer maxOccurrences, Integer maxSize, Boolean noTruncate, String [] supportedValues, String displayName, PropertyParameter [] parameters) {
		return addSupportedProperty(name, dataType, maxOccurrences, maxSize, noTruncate, supportedValues == null ? null : Arrays.asList(supportedValues), displayName, parameters == null ? null : Arrays.asList(parameters));
	}

	/**
	 * Add a supported property.
	 * @param name Name of the property.
	 * @param dataType Data type of the property.
	 * @param maxOccurrences Maximum number of occurrences. Only included if greater than 0.
	 * @param maxSize Maximum size. Only included if greater than 0.
	 * @param noTruncate If true and a maximum size is included, the property value must not be truncated.
	 * @param supportedValues Supported values for this property.
	 * @param displayName Displayed value of the property
	 * @param parameters Supported parameter values or value ranges for this property
	 * @return Property node.
	 */
	public ParentNode addSupportedProperty(String name, String dataType, Integer maxOccurrences, Integer maxSize, Boolean noTruncate, Collection<String> supportedValues, String displayName, Collection<PropertyParameter> parameters) {
		// Children are appended in propertyOrder sequence, so keep new elements at their matching
		// position in that list.
		ParentNode property = new ParentNode(DevInfAttributes.Property);
		property.append(SyncMLUtil.newText(DevInfAttributes.PropName, name));
		property.append(SyncMLUtil.newText(DevInfAttributes.DataType, dataType));
		// Zero or negative limits are left out, so callers pass 0 or -1 to mean unlimited.
		if (maxOccurrences != null && maxOccurrences > 0) {
			property.append(SyncMLUtil.newText(DevInfAttributes.MaxOccur, Integer.toString(maxOccurrences)));
		}
		if (maxSize != null && maxSize > 0) {
			property.append(SyncMLUtil.newText(DevInfAttributes.MaxSize, Integer.toString(maxSize)));
			// NoTruncate is only written together with MaxSize. The flag is unboxed here, so a
			// null noTruncate with a positive maxSize throws NullPointerException.
			if (noTruncate) {
				property.append(SyncMLUtil.newFlag(DevInfAttributes.NoTruncate, noTruncate));
			}
		}
		if (supportedValues != null) {
		for (String supportedValue : supportedValues) {
				property.append(SyncMLUtil.newText(DevInfAttributes.ValEnum, supportedValue));
			}
		}
		// Written after ValEnum and before PropParam, matching propertyOrder.
		property.append(SyncMLUtil.newText(DevInfAttributes.DisplayName, displayName));
		if (parameters != null) {
			for (PropertyParameter parameter : parameters) {
				property.append(parameter);
			}
		}
		append(property);
		return property;
	}

	/**
	 * Adds a TYPE PropParam to a property, creating it once and reusing it on later calls. Types
	 * are joined into a single ValEnum, so ("WORK", "CELL") gives "WORK,CELL". A null property or
	 * an empty type list leaves everything unchanged.
	 */
	public ParentNode addPropParam(ParentNode property, String ...propertyTypes) {
		if (property != null && propertyTypes != null && propertyTypes.length > 0) {
			ParentNode param = (ParentNode)DocumentUtil.getDirectChild(property, DevInfAttributes.PropParam);
			if (param == null) {
				param = new ParentNode(DevInfAttributes.PropParam);
				param.append(SyncMLUtil.newText(DevInfAttributes.ParamName, "TYPE"));
				property.append(param);
			}
			StringBuilder propertyParamBuilder = new StringBuilder();
			for (int i = 0; i < propertyTypes.length; ++i) {
				if (propertyParamBuilder.length() > 0) {
					propertyParamBuilder.append(',');
				}
				propertyParamBuilder.append(propertyTypes[i]);
			}
			param.append(SyncMLUtil.newText(DevInfAttributes.ValEnum, propertyParamBuilder.toString()));
		}
		return property;
	}
}
