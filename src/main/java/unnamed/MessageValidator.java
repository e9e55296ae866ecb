package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MessageValidator {

	private MessageValidator() {
		strictMode = false;
		checkRequired = true;
		checkEmptyValues = true;
		allowUnknownFields = true;
		fieldGroups = new Hashtable();
		requiredByMsgType = new Hashtable();
		messageTypes = new Vector();
		componentFields = new Hashtable();
		definedFields = new Hashtable();
		fieldTypes = new Hashtable();
		enumValues = new Hashtable();
		repeatingGroups = new Hashtable();
		dataFields = new Hashtable();
		componentRefs = new Hashtable();
		groupDefinitions = new Hashtable();
		messageCategories = new Hashtable();
	}

	public MessageValidator(String beginStr) {
		this();
		noteBeginString(beginStr);
	}
	
	private void noteBeginString(String str) {
    }

	private void checkNotEmpty(Field field) {
        // Skipped when checkEmptyValues is off; a zero-length value gives code 4 with the field
        // number.
        if (checkEmptyValues && field.getValue().length() == 0)
            throw new ValidationException(4, field.getNumber());
    }

	void checkDefinedField(BaseField field) {
        // The key is the tag boxed as an Integer; an undefined tag gives code 0.
        if (!StringUtil.containsKey(definedFields, new Integer(field.getTag())))
            throw new ValidationException(0, field.getNumber());
    }
	
    private void validateFields(MessageBody body, String messageType) throws ParseError, FieldException {
        // Holds the previous field so two adjacent fields with the same tag give code 13; repeats
        // separated by another field pass this check, e.g. tags 49, 49 fail while 49, 56, 49 do
        // not.
        BaseField lastreat = null;
        Iterator iterator = body.iterator();
        do {
            if (!iterator.hasNext())
                break;
            Field field = (Field) iterator.next();
            if (lastreat != null && field.getTag() == lastreat.getTag())
                throw new ValidationException(13, lastreat.getTag());
            checkNotEmpty(field);
            if (strictMode) {
                checkFieldFormat(field);
                checkAllowedValue(field);
            }
            // Definition, membership and count checks need a non-null beginString; with unknown
            // fields disallowed, shouldCheck also drops numbers from 5000 up.
            if (beginString != null && shouldCheck(field)) {
                checkDefinedField(field);
                // Pass-through and length fields skip the message-membership and group-count
                // checks.
                if (!FixMessage.isPassThrough(field, this) && !FixMessage.isLengthField(field, this)) {
                    checkFieldInMessage(field, messageType);
                    checkHeaderField(field, body, messageType);
                }
            }
            lastreat = field;
        } while (true);
    }
    
    private void checkMessageType(String messageType) {
        if (!isKnownMsgType(messageType))
            throw new ValidationException(11);
    }
    
    private void validateGroups(String groupName, MessageBody body, boolean strictMode) {
        // Maps a message type or group name, including HEADER and TRAILER, to a Set of required
        // Integer tags; with no set or an empty one the method returns before the repeating groups
        // are looked at.
        Set set = (Set) requiredByMsgType.get(groupName);
        if (set == null || set.size() == 0)
            return;
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            int field = ((Integer) iterator.next()).intValue();
            if (!body.hasField(field))
                throw new ValidationException(1, field);
        }
        // Maps each group-count tag to a List of MessageBody instances, one per repetition.
        Map map1 = body.getGroups();
        if (map1.size() > 0) {
            for (Iterator iterator1 = map1.entrySet().iterator(); iterator1.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator1.next();
                // The rule is found by group name and count tag and used without a null check, so
                // each group present needs a definition.
                ValidationRule fieldRef = getGroupDef(groupName, ((Integer) entry.getKey()).intValue());
                List data = (List) entry.getValue();
                for (int count = 0; count < data.size(); count++) {
                    MessageBody group = (MessageBody) data.get(count);
                    // Each instance stands in as header, body and trailer and is checked under
                    // groupName by the rule's own validator; flag passes through unchanged.
                    fieldRef.getOwner().validateStructure(group, group, group, groupName, strictMode);
                }
            }

        }
    }

    void validateStructure(MessageBody header, MessageBody body, MessageBody trailer, String messageType, boolean flag) {
        // With flag false the header and trailer required sets are checked too; the body is
        // checked under messageType in both cases.
        if (!flag) {
            validateGroups("HEADER", header, flag);
            validateGroups("TRAILER", trailer, flag);
        }
        validateGroups(messageType, body, flag);
    }

    public void validateMessage(FixMessage message) throws ParseError, FieldException {
        validateMessage(message, false);
    }

    public void validateMessage(FixMessage message, boolean flag) throws ParseError, FieldException {
        // Strict mode first compares the validator's begin string with header tag 8; a mismatch
        // throws SessionException before any other check.
        if (strictMode && !getBeginString().equals(message.getHeader().getString(8)))
            throw new SessionException();
        // With checkRequired on, an incomplete message gives code 14 with its message id.
        if (checkRequired && !message.isComplete())
            throw new ValidationException(14, message.getMessageId());
        String messageType = message.getHeader().getString(35);
        if (strictMode) {
            checkMessageType(messageType);
            validateStructure(message.getHeader(), message, message.getTrailer(), messageType, flag);
        }
        // With flag true the field scan, like the structure check, covers only the body.
        if (!flag) {
            validateFields(message.getHeader(), messageType);
            validateFields(message.getTrailer(), messageType);
        }
        validateFields(message, messageType);
    }

    public void setCheckRequired(boolean flag) {
        checkRequired = flag;
    }
    
    public boolean isDefinedField(int field) {
        return StringUtil.containsKey(definedFields, new Integer(field));
    }
    
    public boolean isAllowedValue(int number, String value) {
    	boolean result = true;
        Set set = (Set) StringUtil.lookupInt(enumValues, number);
        // __ANY__ in the set accepts every value and takes precedence over the cases below.
        if (set != null && set.contains("__ANY__")) {
        	result = true;
        } else if (set == null || set.size() == 0) {
            result = false;
        } else if (isDataField(number)) {
            int i = 0;
            String valueset[] = DataUtils.splitToArray(value, " ");
            result = true;
            do {
                if (i >= valueset.length)
                    break;
                if (!set.contains(valueset[i])) {
                	result = false;
                }
                i++;
            } while (true);
        } else  {
            result = set.contains(value);
        }
        return result;
    }

    private boolean isDataField(int field) {
        return StringUtil.lookupInt(fieldTypes, field) == FieldType.DATA;
    }
    
    public boolean isKnownMsgType(String messageType) {
        return messageTypes.contains(messageType);
    }
    
    public boolean isInGroup(String groupName, int tag) {
        // fieldGroups maps a message type or group name to a Vector of Integer tags; an unknown
        // name gives false.
        Vector vector1 = (Vector) StringUtil.lookupKey(fieldGroups, groupName);
        return vector1 != null && StringUtil.vectorContains(vector1, new Integer(tag));
    }
    
    public FieldType getFieldType(int tag) {
        FieldType type = (FieldType) StringUtil.lookupInt(fieldTypes, tag);
        return type;
    }
    
    public void setCheckEmptyValues(boolean flag) {
        checkEmptyValues = flag;
    }
    
    public boolean hasGroupDef(String defName, int tag) {
        // FieldKey equality needs both tag and name, so the same tag under another definition name
        // is a separate entry.
        return StringUtil.containsKey(groupDefinitions, new FieldKey(tag, defName));
    }

    public int[] getDefinedFieldNumbers() {
        // Built on the first call only; later changes to definedFields are not reflected, and
        // callers receive the cached array itself, so writing into it alters later results.
        if (cachedFieldNumbers == null) {
            cachedFieldNumbers = new int[definedFields.size()];
            int count = 0;
            Iterator iterator = definedFields.keySet().iterator();
            Integer d;
            // The update clause stores each key after the body reads it, in Hashtable iteration
            // order, e.g. keys 8 and 35 fill a two-element array in whichever order the table
            // yields them.
            for (; iterator.hasNext(); cachedFieldNumbers[count++] = d.intValue())
                d = (Integer) iterator.next();

        }
        return cachedFieldNumbers;
    }
    
    public ValidationRule getGroupDef(String defName, int tag) {
        return (ValidationRule) StringUtil.lookupKey(groupDefinitions, new FieldKey(tag, defName));
    }

    public void setAllowUnknownFields(boolean flag) {
        allowUnknownFields = flag;
    }

    public boolean isHeaderField(int tag) {
        return StringUtil.vectorContains((Vector) StringUtil.lookupKey(fieldGroups, "HEADER"), new Integer(tag));
    }
    
    public boolean isTrailerField(int tag) {
        return StringUtil.vectorContains((Vector) StringUtil.lookupKey(fieldGroups, "TRAILER"), new Integer(tag));
    }
    
    public boolean isRepeatingGroup(int number) {
        // Reads the same enumValues table as isAllowedValue: true when a non-empty allowed-value
        // set exists for the number.
        Set set = (Set) StringUtil.lookupInt(enumValues, number);
        return set != null && set.size() > 0;
    }
    
    public String getBeginString() {
        return beginString;
    }
    
    public boolean isEnumField(int number) {
        return StringUtil.lookupInt(fieldTypes, number) == FieldType.ENUM;
    }
    
	private void checkFieldInMessage(BaseField field, String messageType) {
        if (!isInGroup(messageType, field.getNumber()))
            throw new ValidationException(2, field.getNumber());
    }
    
    private boolean shouldCheck(BaseField f) {
        // With allowUnknownFields false, only numbers below 5000 are checked: 4999 is checked,
        // 5000 is skipped.
        return allowUnknownFields || f.getNumber() < 5000;
    }
    
	private void checkFieldFormat(Field field) throws ParseError {
        try {
            FieldType type = getFieldType(field.getTag());
            // NONE, and types whose branch is empty or absent, pass without a check.
            if (type != FieldType.NONE)
                if (type == FieldType.UTC_DATE) {
                    // Dates are validated only when beginString sorts after FIX.4.1 under
                    // String.compareTo: FIX.4.2 is checked, FIX.4.0 and FIX.4.1 are not.
                    if (beginString.compareTo("FIX.4.1") > 0)
                    	DateValidator.validate(field.getValue());
                    
                } else
                if (type == FieldType.STRING)
                	StringValidator.validate(field.getValue());
                else
                if (type == FieldType.INT)
                	IntValidator.validate(field.getValue());
                else
                if (type == FieldType.CHAR)
                	StringValidator.validate(field.getValue());
                else
                if (type == FieldType.MULTIPLE_STRING)
                	StringValidator.validate(field.getValue());
                else
                if (type == FieldType.MULTIPLE_STRING);
                else
                if (type == FieldType.DATA);
                else
                if (type == FieldType.LENGTH);
                else
                if (type == FieldType.TIME)
                	TimeValidator.validate(field.getValue());
                else
                if (type == FieldType.MULTIPLE_VALUE)
                    ;
                else
                if (type == FieldType.ENUM)
                    ;
                else
                if (type == FieldType.COUNTRY)
                	StringValidator.validate(field.getValue());
                else
                if (type == FieldType.CURRENCY)
                	StringValidator.validate(field.getValue());
                else
                if (type == FieldType.EXCHANGE)
                    ;
                else
                if (type == FieldType.MULTIPLE_CHAR)
                    ;
                else
                if (type == FieldType.PRICE)
                	PriceValidator.validate(field.getValue());
                else
                if (type == FieldType.CHAR_VALUE)
                	CharValidator.validate(field.getValue());
                else
                if (type == FieldType.BOOLEAN)
                	BooleanValidator.validate(field.getValue());
                else
                if (type == FieldType.BOOLEAN_TYPE)
                	BooleanValidator.validate(field.getValue());
                else
                if (type == FieldType.QTY)
                	IntValidator.validate(field.getValue());
                else
                if (type == FieldType.LOCAL_MKT_DATE)
                	StringValidator.validate(field.getValue());
                else
                if (type == FieldType.SEQ_NUM)
                	IntValidator.validate(field.getValue());
                else
                if (type == FieldType.NUM_IN_GROUP)
                	IntValidator.validate(field.getValue());
                else
                if (type == FieldType.RAW_DATA);
        }
        catch (ValueException e) {
            // A ValueException from any validator becomes a ParseError carrying the tag and the
            // raw value.
            throw new ParseError(field.getTag(), field.getValue());
        }
    }

	private void checkAllowedValue(Field field) throws FieldException {
        int number = field.getNumber();
        // Only numbers with a non-empty allowed-value set are checked; a value outside it throws
        // FieldException.
        if (isRepeatingGroup(number) && !isAllowedValue(number, field.getValue()))
            throw new FieldException(number);
    }

	private void checkHeaderField(Field field, MessageBody header, String type) {
        int tag = field.getNumber();
        // When a group definition exists for this message type and tag, the field's value must
        // equal the header's int value for that tag, else code 16; a non-numeric value makes
        // parseInt throw NumberFormatException.
        if (hasGroupDef(type, tag) && header.getIntValue(tag) != Integer.parseInt(field.getValue()))
            throw new ValidationException(16, tag);
    }

	private String beginString;
	private boolean strictMode;
	private boolean checkRequired;
	private boolean checkEmptyValues;
	private boolean allowUnknownFields;
	private Hashtable fieldGroups;
	private Hashtable requiredByMsgType;
	private Vector messageTypes;
	private Hashtable componentFields;
	private Hashtable definedFields;
	private Hashtable fieldTypes;
	private Hashtable enumValues;
	private Hashtable repeatingGroups;
	private Hashtable dataFields;
	private Hashtable componentRefs;
	private Hashtable groupDefinitions;
	private Hashtable messageCategories;
	private int cachedFieldNumbers[];
}
