/*
 * Binds one PacsConfigType XML element to fields read and written directly by JAXB; the getters
 * and setters only copy values in and out. The mapping gives three kinds of missing value. An
 * absent element leaves an int or boolean field at 0 or false. It leaves a Boolean or object field
 * null. The schema defaultValue is used only when the element is present but empty. The nested
 * ImageSizeConfig keeps a list of ModalityType entries that it creates on demand.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB sets these fields by reflection, so any logic added to a setter is
 * skipped during unmarshalling. propOrder fixes the order of elements when marshalling and must
 * name every mapped element field. Adding a field without listing it here makes JAXBContext
 * creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PacsConfigType", propOrder = {
    "id",
    "calledAET",
    "calledHost",
    "calledPort",
    "accessMode",
    "descriptionServiceAlias",
    "stuIdLocation",
    "rqTimeout",
    "acTimeout",
    "dimseTimeout",
    "maxPduLength",
    "searchLevel",
    "retrieveResolution",
    "searchLocalized",
    "sslSettings",
    "queryMode",
    "imageSizeConfig",
    "patientIdLocation",
    "constantQueryParams",
    "wadoUrl",
    "queryTsUids",
    "descriptionStatusSettings",
    "pacsesCollaboration",
    "retrieveWithoutPixelDataAllowed",
    "retrieveWithCGetAllowed",
    "retrieveMethod",
    "reuseAssocation"
})
public class PacsConfigType {

    // required=true only shapes the schema. The unmarshaller does not reject a document that lacks
    // id unless a Schema is set on it, so id can still be null.
    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String calledAET;
    @XmlElement(required = true)
    protected String calledHost;
    // The default applies only to an empty element. Given <calledPort/>, the field becomes 4006.
    // With no calledPort element at all, it stays at the int default of 0.
    @XmlElement(defaultValue = "4006")
    protected int calledPort;
    // When accessMode is present but empty, the text "on" is resolved through AccessModeType's XML
    // values. When the element is absent, the field is null despite required=true.
    @XmlElement(required = true, defaultValue = "on")
    protected AccessModeType accessMode;
    @XmlElement(required = true)
    protected String descriptionServiceAlias;
    @XmlElement(required = true)
    protected StuIdLocationType stuIdLocation;
    // The timeout and PDU-length fields have no schema default and no unit given here. An absent
    // element leaves each at 0.
    protected int rqTimeout;
    protected int acTimeout;
    protected int dimseTimeout;
    protected int maxPduLength;
    // Both searchLevel and retrieveResolution take one of ROOT, PATIENT, STUDY, SERIES, IMAGE or
    // ALL, written as the constant name.
    @XmlElement(required = true)
    protected PatientDataLevelType searchLevel;
    @XmlElement(required = true)
    protected PatientDataLevelType retrieveResolution;
    // As a primitive, this field reads an absent element as false, so callers cannot tell "absent"
    // from "false". The Boolean fields below can make that distinction.
    protected boolean searchLocalized;
    @XmlElement(required = true)
    protected SslSettingsType sslSettings;
    @XmlElement(required = true)
    protected QueryModeType queryMode;
    // These optional elements, down to pacsesCollaboration, stay null when absent, and marshalling
    // writes nothing for a null field.
    protected PacsConfigType.ImageSizeConfig imageSizeConfig;
    protected String patientIdLocation;
    protected ConstantQueryParamsType constantQueryParams;
    protected String wadoUrl;
    protected UidListType queryTsUids;
    protected DescriptionStatusSettingsType descriptionStatusSettings;
    protected PacsesCollaborationSettingsType pacsesCollaboration;
    // The Boolean wrapper stays null when the element is absent. The "false" default is used only
    // for an empty element.
    @XmlElement(defaultValue = "false")
    protected Boolean retrieveWithoutPixelDataAllowed;
    @XmlElement(defaultValue = "false")
    protected Boolean retrieveWithCGetAllowed;
    // An empty retrieveMethod element yields CMOVE, while an absent one leaves null.
    @XmlElement(defaultValue = "CMOVE")
    protected RetrieveMethodType retrieveMethod;
    // There is no name attribute, so the field name itself is the XML element name. Renaming the
    // field changes which element binds to it.
    @XmlElement(defaultValue = "false")
    protected Boolean reuseAssocation;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        id = value;
    }

    public String getCalledAET() {
        return calledAET;
    }

    public void setCalledAET(String value) {
        calledAET = value;
    }

    public String getCalledHost() {
        return calledHost;
    }

    public void setCalledHost(String value) {
        calledHost = value;
    }

    // Returns 0 when the element was absent, as traced at the calledPort field.
    public int getCalledPort() {
        return calledPort;
    }

    public void setCalledPort(int value) {
        calledPort = value;
    }

    public AccessModeType getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(AccessModeType value) {
        accessMode = value;
    }

    public String getDescriptionServiceAlias() {
        return descriptionServiceAlias;
    }

    public void setDescriptionServiceAlias(String value) {
        descriptionServiceAlias = value;
    }

    public StuIdLocationType getStuIdLocation() {
        return stuIdLocation;
    }

    public void setStuIdLocation(StuIdLocationType value) {
        stuIdLocation = value;
    }

    public int getRqTimeout() {
        return rqTimeout;
    }

    public void setRqTimeout(int value) {
        rqTimeout = value;
    }

    public int getAcTimeout() {
        return acTimeout;
    }

    public void setAcTimeout(int value) {
        acTimeout = value;
    }

    public int getDimseTimeout() {
        return dimseTimeout;
    }

    public void setDimseTimeout(int value) {
        dimseTimeout = value;
    }

    public int getMaxPduLength() {
        return maxPduLength;
    }

    public void setMaxPduLength(int value) {
        maxPduLength = value;
    }

    public PatientDataLevelType getSearchLevel() {
        return searchLevel;
    }

    public void setSearchLevel(PatientDataLevelType value) {
        searchLevel = value;
    }

    public PatientDataLevelType getRetrieveResolution() {
        return retrieveResolution;
    }

    public void setRetrieveResolution(PatientDataLevelType value) {
        retrieveResolution = value;
    }

    public boolean isSearchLocalized() {
        return searchLocalized;
    }

    public void setSearchLocalized(boolean value) {
        searchLocalized = value;
    }

    public SslSettingsType getSslSettings() {
        return sslSettings;
    }

    public void setSslSettings(SslSettingsType value) {
        sslSettings = value;
    }

    public QueryModeType getQueryMode() {
        return queryMode;
    }

    public void setQueryMode(QueryModeType value) {
        queryMode = value;
    }

    public PacsConfigType.ImageSizeConfig getImageSizeConfig() {
        return imageSizeConfig;
    }

    public void setImageSizeConfig(PacsConfigType.ImageSizeConfig value) {
        imageSizeConfig = value;
    }

    public String getPatientIdLocation() {
        return patientIdLocation;
    }

    public void setPatientIdLocation(String value) {
        patientIdLocation = value;
    }

    public ConstantQueryParamsType getConstantQueryParams() {
        return constantQueryParams;
    }

    public void setConstantQueryParams(ConstantQueryParamsType value) {
        constantQueryParams = value;
    }

    public String getWadoUrl() {
        return wadoUrl;
    }

    public void setWadoUrl(String value) {
        wadoUrl = value;
    }

    public UidListType getQueryTsUids() {
        return queryTsUids;
    }

    public void setQueryTsUids(UidListType value) {
        queryTsUids = value;
    }

    public DescriptionStatusSettingsType getDescriptionStatusSettings() {
        return descriptionStatusSettings;
    }

    public void setDescriptionStatusSettings(DescriptionStatusSettingsType value) {
        descriptionStatusSettings = value;
    }

    public PacsesCollaborationSettingsType getPacsesCollaboration() {
        return pacsesCollaboration;
    }

    public void setPacsesCollaboration(PacsesCollaborationSettingsType value) {
        pacsesCollaboration = value;
    }

    // Returns null when the element was absent. Using the result directly as a boolean, for
    // example in an if condition, then throws NullPointerException. The same holds for the other
    // Boolean getters below.
    public Boolean isRetrieveWithoutPixelDataAllowed() {
        return retrieveWithoutPixelDataAllowed;
    }

    public void setRetrieveWithoutPixelDataAllowed(Boolean value) {
        retrieveWithoutPixelDataAllowed = value;
    }

    public Boolean isRetrieveWithCGetAllowed() {
        return retrieveWithCGetAllowed;
    }

    public void setRetrieveWithCGetAllowed(Boolean value) {
        retrieveWithCGetAllowed = value;
    }

    public RetrieveMethodType getRetrieveMethod() {
        return retrieveMethod;
    }

    public void setRetrieveMethod(RetrieveMethodType value) {
        retrieveMethod = value;
    }

    public Boolean isReuseAssocation() {
        return reuseAssocation;
    }

    public void setReuseAssocation(Boolean value) {
        reuseAssocation = value;
    }

    // The empty type name makes this an anonymous type, defined inline inside PacsConfigType's
    // schema rather than as a named type that others could reference.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "modalityImageSizeConfig"
    })
    public static class ImageSizeConfig {

        // Each repeated modalityImageSizeConfig child element becomes one entry, in document
        // order. There is no setter, so the list is the only way to read or change the entries.
        protected List<ModalityType> modalityImageSizeConfig;

        // Creates the list on first call and then returns that same live list each time. A caller
        // that gets it from a fresh object and adds two ModalityType entries gets two
        // modalityImageSizeConfig elements when the object is marshalled.
        public List<ModalityType> getModalityImageSizeConfig() {
            if (modalityImageSizeConfig == null) {
                modalityImageSizeConfig = new ArrayList<>();
            }
            return this.modalityImageSizeConfig;
        }

    }

}
