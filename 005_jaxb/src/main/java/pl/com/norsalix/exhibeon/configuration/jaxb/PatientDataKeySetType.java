/*
 * Groups four MwlDatasetType sets of key elements, at patient, study, series and instance level,
 * into one element that JAXB binds field by field. Each set is marked required, but any of them is
 * null if its element is missing, because JAXB without a Schema does not enforce required.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists the Java field names, while the XmlElement name attributes below set the
 * capitalised XML names. A renamed field must therefore change here too, but the XML stays the
 * same.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PatientDataKeySetType", propOrder = {
    "patientKeyElements",
    "studyKeyElements",
    "seriesKeyElements",
    "instanceKeyElements"
})
public class PatientDataKeySetType {

    // The XML element is PatientKeyElements, not the field name. A lowercase patientKeyElements
    // element in a file would not bind and would leave this field null.
    @XmlElement(name="PatientKeyElements", required = true)
    protected MwlDatasetType patientKeyElements;
    @XmlElement(name="StudyKeyElements", required = true)
    protected MwlDatasetType studyKeyElements;
    @XmlElement(name="SeriesKeyElements", required = true)
    protected MwlDatasetType seriesKeyElements;
    @XmlElement(name="InstanceKeyElements", required = true)
    protected MwlDatasetType instanceKeyElements;

    public MwlDatasetType getPatientKeyElements() {
        return patientKeyElements;
    }

    public void setPatientKeyElements(MwlDatasetType value) {
        patientKeyElements = value;
    }

    public MwlDatasetType getStudyKeyElements() {
        return studyKeyElements;
    }

    public void setStudyKeyElements(MwlDatasetType value) {
        studyKeyElements = value;
    }

    public MwlDatasetType getSeriesKeyElements() {
        return seriesKeyElements;
    }

    public void setSeriesKeyElements(MwlDatasetType value) {
        seriesKeyElements = value;
    }

    public MwlDatasetType getInstanceKeyElements() {
        return instanceKeyElements;
    }

    public void setInstanceKeyElements(MwlDatasetType value) {
        instanceKeyElements = value;
    }

}
