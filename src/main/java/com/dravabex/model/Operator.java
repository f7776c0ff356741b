/*
 * Holds one operator's settings as private fields with getters only. With no constructor or
 * setter, outside code can set the fields only by reflection, and a field never set reads as null,
 * 0 or false. OperatorsActivity filters on providertype and isenabled and lists providername. It
 * forwards providercode and an icon URL built from providername.
 */
package com.dravabex.model;

/**
 * An operator (biller) as the server configures it: its category and code, whether it is enabled,
 * the rules of the number and amount inputs, and up to ten extra fields. Each extra field is shown
 * when its showfield is "true"; its type is "textbox", "textboxmultiline", "dropdown" or "file".
 */
public class Operator {
    /**
     * Flags such as isenabled and isfixedprice are text, not booleans, so callers compare strings;
     * OperatorsActivity accepts only the exact text "true" for isenabled.
     */
    private String providertype, providercode, providername, isenabled, mnlabel, mndatatype, amtlabel, isfixedprice, price, note;
    /**
     * Number length and amount bounds are whole ints, and an unset bound reads as 0. For example,
     * mnlengthmin 10 and mnlengthmax 10 allow only ten-character numbers for a caller that checks
     * both.
     */
    private int mnlengthmin, mnlengthmax, minamt, maxamt;
    /**
     * A real boolean, unlike the text flags; false when unset.
     */
    private boolean enablefetchbill;
    /**
     * Each of the ten extra fields has the same five members: a text show flag, type, label, data
     * type and a boolean mandatory flag. There is no array or index, so code for field N must call
     * the Nth getters by name.
     */
    private String showfield1, field1type, field1label, field1datatype;
    private boolean field1ismandatory;
    private String showfield2, field2type, field2label, field2datatype;
    private boolean field2ismandatory;
    private String showfield3, field3type, field3label, field3datatype;
    private boolean field3ismandatory;
    private String showfield4, field4type, field4label, field4datatype;
    private boolean field4ismandatory;
    private String showfield5, field5type, field5label, field5datatype;
    private boolean field5ismandatory;
    private String showfield6, field6type, field6label, field6datatype;
    private boolean field6ismandatory;
    private String showfield7, field7type, field7label, field7datatype;
    private boolean field7ismandatory;
    private String showfield8, field8type, field8label, field8datatype;
    private boolean field8ismandatory;
    private String showfield9, field9type, field9label, field9datatype;
    private boolean field9ismandatory;
    private String showfield10, field10type, field10label, field10datatype;
    /**
     * Field 10 is the highest slot this class holds.
     */
    private boolean field10ismandatory;

    /**
     * Compared with the category extra in OperatorsActivity by exact equals, so case and spacing
     * must match.
     */
    public String getProvidertype() {
        return providertype;
    }

    /**
     * Sent on to the next screen under opCodeTag when this operator is tapped.
     */
    public String getProvidercode() {
        return providercode;
    }

    /**
     * Used both as the list row's text and as a segment of the icon URL; a name with spaces or
     * slashes goes into the URL unchanged.
     */
    public String getProvidername() {
        return providername;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public String getMnlabel() {
        return mnlabel;
    }

    public String getMndatatype() {
        return mndatatype;
    }

    public String getAmtlabel() {
        return amtlabel;
    }

    public String getIsfixedprice() {
        return isfixedprice;
    }

    public String getPrice() {
        return price;
    }

    public String getNote() {
        return note;
    }

    public int getMnlengthmin() {
        return mnlengthmin;
    }

    public int getMnlengthmax() {
        return mnlengthmax;
    }

    public int getMinamt() {
        return minamt;
    }

    public int getMaxamt() {
        return maxamt;
    }

    public boolean isEnablefetchbill() {
        return enablefetchbill;
    }

    /**
     * Returned as raw text; deciding whether "true" means shown is left to the caller.
     */
    public String getShowfield1() {
        return showfield1;
    }

    public String getField1type() {
        return field1type;
    }

    public String getField1label() {
        return field1label;
    }

    public String getField1datatype() {
        return field1datatype;
    }

    /**
     * Unlike showfield1, this is a boolean, read with the is- prefix rather than get-.
     */
    public boolean isField1ismandatory() {
        return field1ismandatory;
    }

    public String getShowfield2() {
        return showfield2;
    }

    public String getField2type() {
        return field2type;
    }

    public String getField2label() {
        return field2label;
    }

    public String getField2datatype() {
        return field2datatype;
    }

    public boolean isField2ismandatory() {
        return field2ismandatory;
    }

    public String getShowfield3() {
        return showfield3;
    }

    public String getField3type() {
        return field3type;
    }

    public String getField3label() {
        return field3label;
    }

    public String getField3datatype() {
        return field3datatype;
    }

    public boolean isField3ismandatory() {
        return field3ismandatory;
    }

    public String getShowfield4() {
        return showfield4;
    }

    public String getField4type() {
        return field4type;
    }

    public String getField4label() {
        return field4label;
    }

    public String getField4datatype() {
        return field4datatype;
    }

    public boolean isField4ismandatory() {
        return field4ismandatory;
    }

    public String getShowfield5() {
        return showfield5;
    }

    public String getField5type() {
        return field5type;
    }

    public String getField5label() {
        return field5label;
    }

    public String getField5datatype() {
        return field5datatype;
    }

    public boolean isField5ismandatory() {
        return field5ismandatory;
    }

    public String getShowfield6() {
        return showfield6;
    }

    public String getField6type() {
        return field6type;
    }

    public String getField6label() {
        return field6label;
    }

    public String getField6datatype() {
        return field6datatype;
    }

    public boolean isField6ismandatory() {
        return field6ismandatory;
    }

    public String getShowfield7() {
        return showfield7;
    }

    public String getField7type() {
        return field7type;
    }

    public String getField7label() {
        return field7label;
    }

    public String getField7datatype() {
        return field7datatype;
    }

    public boolean isField7ismandatory() {
        return field7ismandatory;
    }

    public String getShowfield8() {
        return showfield8;
    }

    public String getField8type() {
        return field8type;
    }

    public String getField8label() {
        return field8label;
    }

    public String getField8datatype() {
        return field8datatype;
    }

    public boolean isField8ismandatory() {
        return field8ismandatory;
    }

    public String getShowfield9() {
        return showfield9;
    }

    public String getField9type() {
        return field9type;
    }

    public String getField9label() {
        return field9label;
    }

    public String getField9datatype() {
        return field9datatype;
    }

    public boolean isField9ismandatory() {
        return field9ismandatory;
    }

    public String getShowfield10() {
        return showfield10;
    }

    public String getField10type() {
        return field10type;
    }

    public String getField10label() {
        return field10label;
    }

    public String getField10datatype() {
        return field10datatype;
    }

    public boolean isField10ismandatory() {
        return field10ismandatory;
    }
}
