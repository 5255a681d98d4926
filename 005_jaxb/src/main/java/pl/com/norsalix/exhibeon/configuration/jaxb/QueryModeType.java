package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// The query mode element of a PACS entry; nothing reads its content.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryModeType")
public class QueryModeType {

}
