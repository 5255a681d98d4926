/*
 * Describes one dataset element: a required tag, a list of BindedDbField entries, default and
 * formatting values, and a conversion name with a parameter list for each direction. It also holds
 * a nested subDataset that makes the structure recursive. JAXB writes the fields directly. The
 * three list getters create empty lists on first use and have no setters, while every other field
 * is a String or nullable wrapper that stays null when its element is absent. Callers therefore
 * null-check the Boolean and Integer values before unboxing.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With a non-empty propOrder, every bound field must appear in it. A field added to the class but
 * left out of this list makes JAXB reject the class when building its context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MwlElementType", propOrder = {
                "tag",
                "bindedDbField",
                "resultValuesSeparator",
                "defaultValue",
                "forceDefault",
                "forceSend",
                "ignoreRequest",
                "ignoreCondition",
                "dicToDbConvName",
                "dicToDbConvParam",
                "dbToDicConvName",
                "dbToDicConvParam",
                "prefix",
                "postfix",
                "maxLen",
                "global",
                "subDataset"
})
public class MwlElementType {

    @XmlElement(required = true)
    protected String               tag;
    // A repeated element: each bindedDbField child becomes one list entry in document order. The
    // XML name defaults to the field name because none is given.
    protected List<BindedDbField>  bindedDbField;
    protected String               resultValuesSeparator;
    protected String               defaultValue;
    // Boolean wrappers let an absent element read as null, distinct from an explicit false. The
    // is-getters return that null unchanged, so unboxing their result directly throws
    // NullPointerException. The same applies to the three flags below and to global.
    protected Boolean              forceDefault;
    protected Boolean              forceSend;
    protected Boolean              ignoreRequest;
    protected Boolean              ignoreCondition;
    protected String               dicToDbConvName;
    // A repeated string element. Each occurrence is one parameter kept in document order, used
    // together with dicToDbConvName; dbToDicConvParam works the same way for dbToDicConvName.
    protected List<String>         dicToDbConvParam;
    protected String               dbToDicConvName;
    protected List<String>         dbToDicConvParam;
    protected String               prefix;
    protected String               postfix;
    // An Integer, so an absent element reads as null rather than 0.
    protected Integer              maxLen;
    protected Boolean              global;
    // Holds a dataset of the same MwlDatasetType that contains this element, so an element can
    // carry its own child elements.
    protected MwlDatasetType       subDataset;

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    // Creates the list lazily so callers never see null. Changes made to the returned list are
    // what JAXB marshals, since there is no setter.
    public List<BindedDbField> getBindedDbField() {
        if (bindedDbField == null) {
            bindedDbField = new ArrayList<>();
        }
        return this.bindedDbField;
    }

    public String getResultValuesSeparator() {
        return resultValuesSeparator;
    }

    public void setResultValuesSeparator(String value) {
        this.resultValuesSeparator = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public Boolean isForceDefault() {
        return forceDefault;
    }

    public void setForceDefault(Boolean value) {
        this.forceDefault = value;
    }

    public Boolean isForceSend() {
        return forceSend;
    }

    public void setForceSend(Boolean value) {
        this.forceSend = value;
    }

    public Boolean isIgnoreRequest() {
        return ignoreRequest;
    }

    public void setIgnoreRequest(Boolean value) {
        this.ignoreRequest = value;
    }

    public Boolean isIgnoreCondition() {
        return ignoreCondition;
    }

    public void setIgnoreCondition(Boolean value) {
        this.ignoreCondition = value;
    }

    public String getDicToDbConvName() {
        return dicToDbConvName;
    }

    public void setDicToDbConvName(String value) {
        this.dicToDbConvName = value;
    }

    // Uses the same lazy creation as getBindedDbField. Add parameters to the returned list,
    // because there is no setter.
    public List<String> getDicToDbConvParam() {
        if (dicToDbConvParam == null) {
            dicToDbConvParam = new ArrayList<>();
        }
        return this.dicToDbConvParam;
    }

    public String getDbToDicConvName() {
        return dbToDicConvName;
    }

    public void setDbToDicConvName(String value) {
        this.dbToDicConvName = value;
    }

    // Also lazy and setter-less. An element with no dbToDicConvParam children yields an empty
    // list.
    public List<String> getDbToDicConvParam() {
        if (dbToDicConvParam == null) {
            dbToDicConvParam = new ArrayList<>();
        }
        return this.dbToDicConvParam;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String value) {
        this.postfix = value;
    }

    public Integer getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(Integer value) {
        this.maxLen = value;
    }

    public Boolean isGlobal() {
        return global;
    }

    public void setGlobal(Boolean value) {
        this.global = value;
    }

    public MwlDatasetType getSubDataset() {
        return subDataset;
    }

    public void setSubDataset(MwlDatasetType value) {
        this.subDataset = value;
    }

    // A static nested, schema-anonymous type for one bindedDbField entry: a required bindedString,
    // an optional conditionOperator, and its own ignoreRequest and ignoreCondition flags. Those
    // flags share names with the enclosing element's flags, but nothing in this class combines the
    // two levels.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
                    "bindedString",
                    "conditionOperator",
                    "ignoreRequest",
                    "ignoreCondition"
    })
    public static class BindedDbField {

        // Required in the schema only; null if the child element is missing and no schema is
        // enforced.
        @XmlElement(required = true)
        protected String  bindedString;
        protected String  conditionOperator;
        protected Boolean ignoreRequest;
        protected Boolean ignoreCondition;

        public String getBindedString() {
            return bindedString;
        }

        public void setBindedString(String value) {
            this.bindedString = value;
        }

        public String getConditionOperator() {
            return conditionOperator;
        }

        public void setConditionOperator(String value) {
            this.conditionOperator = value;
        }

        public Boolean isIgnoreRequest() {
            return ignoreRequest;
        }

        public void setIgnoreRequest(Boolean value) {
            this.ignoreRequest = value;
        }

        public Boolean isIgnoreCondition() {
            return ignoreCondition;
        }

        public void setIgnoreCondition(Boolean value) {
            this.ignoreCondition = value;
        }

    }

}
