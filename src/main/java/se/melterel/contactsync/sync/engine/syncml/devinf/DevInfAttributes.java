/*
 * Lists the element names used for device-information nodes. toString gives the written tag name,
 * and it matches the constant's name except for Rx_Pref and Tx_Pref.
 */
package se.melterel.contactsync.sync.engine.syncml.devinf;

/**
 * Element names used in device information documents.
 */
public enum DevInfAttributes {
	CTCap,
	CTType,
	DataStore,
	DataType,
	DevID,
	DevInf,
	DevTyp,
	DisplayName,
	DSMem,
	Ext,
	FwV,
	HwV,
	Man,
	MaxGUIDSize,
	MaxID,
	MaxMem,
	Mod,
	OEM,
	ParamName,
	PropName,
	Rx,
	/**
	 * A constant name cannot contain a hyphen, so the tag name is given here.
	 */
	Rx_Pref {
		@Override
		public String toString() {
			return "Rx-Pref";
		}
	},
	SharedMem,
	MaxSize,
	SourceRef,
	SwV,
	SyncCap,
	SyncType,
	Tx,
	Tx_Pref {
		@Override
		public String toString() {
			return "Tx-Pref";
		}
	},
	ValEnum,
	VerCT,
	VerDTD,
	XNam,
	XVal,
	UTC,
	SupportNumberOfChanges,
	SupportLargeObjs,
	Property,
	PropParam,
	MaxOccur,
	NoTruncate,
	Filter_Rx,
	FilterCap,
	FilterKeyword,
	FieldLevel,
	SupportHierarchicalSync
}
