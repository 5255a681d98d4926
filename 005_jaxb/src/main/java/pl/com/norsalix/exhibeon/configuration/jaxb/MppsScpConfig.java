/*
 * Binds the MppsScpConfig root element to string settings. These are id, updateString, setString,
 * whereString, an optional orderLimitString switched by a flag, four separator strings, and an
 * optional reloadPeriod attribute. JAXB fills the fields directly on unmarshal and writes them
 * back in propOrder on marshal. The accessors only expose those same fields and compute nothing.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * name = "" makes the type anonymous, so it is reachable only through the root element name below.
 * propOrder lists child elements only, which is why the reloadPeriod attribute is not in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "id",
                "updateString",
                "setString",
                "whereString",
                "useOrderLimitString",
                "orderLimitString",
                "aliasSeparator",
                "bindedStringsSeparator",
                "conditionAndSeparator",
                "conditionOrSeparator"
})
@XmlRootElement(name = "MppsScpConfig")
public class MppsScpConfig {

    // required = true only marks the element as mandatory in a generated schema. Without a schema
    // set on the unmarshaller, a missing element leaves the field null.
    @XmlElement(required = true)
    protected String            id;
    @XmlElement(required = true)
    protected String            updateString;
    @XmlElement(required = true)
    protected String            setString;
    @XmlElement(required = true)
    protected String            whereString;
    // This is a primitive boolean, so an absent element gives false. That is the same as the
    // declared default, so the defaultValue changes nothing in that case.
    @XmlElement(defaultValue = "false")
    protected boolean           useOrderLimitString;
    // An optional element with no annotation, null when absent. Nothing here ties it to
    // useOrderLimitString, so a true flag with a null string can be represented.
    protected String            orderLimitString;
    // No Java initializer backs the " as " default, so a missing element leaves null, not " as ".
    // The same holds for the ", " and " AND " separators below.
    @XmlElement(required = true, defaultValue = " as ")
    protected String            aliasSeparator;
    @XmlElement(required = true, defaultValue = ", ")
    protected String            bindedStringsSeparator;
    @XmlElement(required = true, defaultValue = " AND ")
    protected String            conditionAndSeparator;
    // This is the only separator with no declared default value.
    @XmlElement(required = true)
    protected String            conditionOrSeparator;
    // Bound as an attribute of the root element, not a child element. It is a Long so that an
    // absent attribute reads back as null instead of 0.
    @XmlAttribute
    protected Long              reloadPeriod;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getUpdateString() {
        return updateString;
    }

    public void setUpdateString(String value) {
        this.updateString = value;
    }

    public String getSetString() {
        return setString;
    }

    public void setSetString(String value) {
        this.setString = value;
    }

    public String getWhereString() {
        return whereString;
    }

    public void setWhereString(String value) {
        this.whereString = value;
    }

    public boolean isUseOrderLimitString() {
        return useOrderLimitString;
    }

    public void setUseOrderLimitString(boolean value) {
        this.useOrderLimitString = value;
    }

    public String getOrderLimitString() {
        return orderLimitString;
    }

    public void setOrderLimitString(String value) {
        this.orderLimitString = value;
    }

    public String getAliasSeparator() {
        return aliasSeparator;
    }

    public void setAliasSeparator(String value) {
        this.aliasSeparator = value;
    }

    public String getBindedStringsSeparator() {
        return bindedStringsSeparator;
    }

    public void setBindedStringsSeparator(String value) {
        this.bindedStringsSeparator = value;
    }

    public String getConditionAndSeparator() {
        return conditionAndSeparator;
    }

    public void setConditionAndSeparator(String value) {
        this.conditionAndSeparator = value;
    }

    public String getConditionOrSeparator() {
        return conditionOrSeparator;
    }

    public void setConditionOrSeparator(String value) {
        this.conditionOrSeparator = value;
    }

    public Long getReloadPeriod() {
        return reloadPeriod;
    }

    public void setReloadPeriod(Long value) {
        this.reloadPeriod = value;
    }

}
