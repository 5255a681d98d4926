/*
 * Binds the MwlScpConfig root element to string settings and flags. These are select, from and
 * where strings; an order/limit string with its flag; an incremental flag with three incremental
 * strings; four separators; a driver file name; and an optional reloadPeriod attribute. JAXB
 * unmarshals straight into the fields and marshals them back in propOrder, and the accessors only
 * read or write those fields. It has the same shape as MppsScpConfig, with selectString and
 * fromString in place of the update and set strings, plus the incremental group and
 * driverFileName.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An anonymous type reachable only through the root element. propOrder sets the marshalled element
 * order and leaves out reloadPeriod because that is an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "selectString",
    "fromString",
    "whereString",
    "useOrderLimitString",
    "orderLimitString",
    "incrementalMode",
    "incrementalFromString",
    "incrementalWhereString",
    "incrementalInsertString",
    "aliasSeparator",
    "bindedStringsSeparator",
    "conditionAndSeparator",
    "conditionOrSeparator",
    "driverFileName"
})
@XmlRootElement(name = "MwlScpConfig")
public class MwlScpConfig {

    // required = true only affects a generated schema. An unmarshaller without a schema leaves a
    // missing element's field null.
    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String selectString;
    @XmlElement(required = true)
    protected String fromString;
    @XmlElement(required = true)
    protected String whereString;
    // A primitive boolean, so an absent element gives false, the same as the declared default.
    @XmlElement(defaultValue = "false")
    protected boolean useOrderLimitString;
    protected String orderLimitString;
    // Also false when absent. The three incremental strings below are plain optional elements, so
    // a true flag with any of them null can be represented, and this class does not check for
    // that.
    @XmlElement(defaultValue = "false")
    protected boolean incrementalMode;
    protected String incrementalFromString;
    protected String incrementalWhereString;
    protected String incrementalInsertString;
    // The " as " default has no Java initializer behind it, so a missing element leaves null; the
    // same applies to ", " and " AND " below. String values keep surrounding spaces exactly as
    // written in the XML, so " AND " stays padded.
    @XmlElement(required = true, defaultValue = " as ")
    protected String aliasSeparator;
    @XmlElement(required = true, defaultValue = ", ")
    protected String bindedStringsSeparator;
    @XmlElement(required = true, defaultValue = " AND ")
    protected String conditionAndSeparator;
    // Required, but unlike the other separators it has no declared default.
    @XmlElement(required = true)
    protected String conditionOrSeparator;
    // Stored as a plain string. This class does not open, resolve or check the named file.
    @XmlElement(required = true)
    protected String driverFileName;
    // Bound as an attribute of the root element. It is a Long so that absence yields null instead
    // of 0.
    @XmlAttribute
    protected Long reloadPeriod;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getSelectString() {
        return selectString;
    }

    public void setSelectString(String value) {
        this.selectString = value;
    }

    public String getFromString() {
        return fromString;
    }

    public void setFromString(String value) {
        this.fromString = value;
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

    public boolean isIncrementalMode() {
        return incrementalMode;
    }

    public void setIncrementalMode(boolean value) {
        this.incrementalMode = value;
    }

    public String getIncrementalFromString() {
        return incrementalFromString;
    }

    public void setIncrementalFromString(String value) {
        this.incrementalFromString = value;
    }

    public String getIncrementalWhereString() {
        return incrementalWhereString;
    }

    public void setIncrementalWhereString(String value) {
        this.incrementalWhereString = value;
    }

    public String getIncrementalInsertString() {
        return incrementalInsertString;
    }

    public void setIncrementalInsertString(String value) {
        this.incrementalInsertString = value;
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

    public String getDriverFileName() {
        return driverFileName;
    }

    public void setDriverFileName(String value) {
        this.driverFileName = value;
    }

    public Long getReloadPeriod() {
        return reloadPeriod;
    }

    public void setReloadPeriod(Long value) {
        this.reloadPeriod = value;
    }

}
