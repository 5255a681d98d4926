/*
 * Maps an element of colorPaletteType that has no bound fields, so an instance holds no data after
 * unmarshalling.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "colorPaletteType")
public class ColorPaletteType {

}
