/*
 * Builds a PropParam node from a required parameter name, a data type, zero or more ValEnum values
 * and a display name. setOrder gives the child order ParamName, DataType, ValEnum, DisplayName.
 */
package se.melterel.contactsync.sync.engine.syncml.devinf;

import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;

/**
 * The PropParam element specifies a property parameter supported by the device.
 */
public class PropertyParameter extends ParentNode {
	private static final String[] order = {
			DevInfAttributes.ParamName.toString(),
			DevInfAttributes.DataType.toString(),
			DevInfAttributes.ValEnum.toString(),
			DevInfAttributes.DisplayName.toString()
	};

	public PropertyParameter(String paramName, String dataType, String[] supportedValues, String displayName) {
		super(DevInfAttributes.PropParam);
		setOrder(order);
		// A null name is rejected, but an empty one is accepted.
		if (paramName == null) {
			throw new IllegalArgumentException();
		}
		append(SyncMLUtil.newText(DevInfAttributes.ParamName, paramName));
		append(SyncMLUtil.newText(DevInfAttributes.DataType, dataType));
		// A null array adds no ValEnum; otherwise each entry adds one, in array order.
		if (supportedValues != null) {
			for (String supportedValue : supportedValues) {
				append(SyncMLUtil.newText(DevInfAttributes.ValEnum, supportedValue));
			}
		}
		append(SyncMLUtil.newText(DevInfAttributes.DisplayName, displayName));
	}
}
