package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ModalityType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ModalityType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="symbol" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="approximateImageSize" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModalityType", propOrder = {
    "symbol",
    "approximateImageSize"
})
public class ModalityType {

    // Required element, but null if missing and validation is off.
    @XmlElement(required = true)
    protected String symbol;
    // A primitive double, so an omitted element reads as 0.0 and cannot be told apart from an
    // explicit zero.
    protected double approximateImageSize;

    /**
     * Gets the value of the symbol property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * Sets the value of the symbol property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSymbol(String value) {
        this.symbol = value;
    }

    /**
     * Gets the value of the approximateImageSize property.
     *
     */
    public double getApproximateImageSize() {
        return approximateImageSize;
    }

    /**
     * Sets the value of the approximateImageSize property.
     *
     */
    public void setApproximateImageSize(double value) {
        this.approximateImageSize = value;
    }

}
