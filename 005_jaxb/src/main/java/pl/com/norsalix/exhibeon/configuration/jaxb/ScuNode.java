package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Ip" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="port" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="AETitle" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Handler" maxOccurs="unbounded" minOccurs="0"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;attribute name="handlerType" use="required"&gt;
 *                   &lt;simpleType&gt;
 *                     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *                       &lt;enumeration value="StoreMemory"/&gt;
 *                       &lt;enumeration value="NoTransmission"/&gt;
 *                       &lt;enumeration value="Hl7"/&gt;
 *                     &lt;/restriction&gt;
 *                   &lt;/simpleType&gt;
 *                 &lt;/attribute&gt;
 *                 &lt;attribute name="dimseType" use="required"&gt;
 *                   &lt;simpleType&gt;
 *                     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *                       &lt;enumeration value="CStore"/&gt;
 *                       &lt;enumeration value="CFind"/&gt;
 *                       &lt;enumeration value="CEcho"/&gt;
 *                       &lt;enumeration value="CReceive"/&gt;
 *                       &lt;enumeration value="CGet"/&gt;
 *                       &lt;enumeration value="CMove"/&gt;
 *                     &lt;/restriction&gt;
 *                   &lt;/simpleType&gt;
 *                 &lt;/attribute&gt;
 *                 &lt;attribute name="configFilePath" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *                 &lt;attribute name="driverFilePath" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="aet" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *       &lt;attribute name="host" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ip",
    "port",
    "aeTitle",
    "handler"
})
@XmlRootElement(name = "ScuNode")
public class ScuNode {

    // Every element here is optional, so any getter may return null after unmarshalling.
    @XmlElement(name = "Ip")
    protected String ip;
    // Boxed Integer keeps an absent port as null, unlike ScpNode's primitive calledPort.
    protected Integer port;
    @XmlElement(name = "AETitle")
    protected String aeTitle;
    @XmlElement(name = "Handler")
    protected List<ScuNode.Handler> handler;
    // The aet and host attributes are separate from the AETitle and Ip elements, so both pairs can
    // be set at once and nothing here keeps them in step.
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String aet;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String host;

    /**
     * Gets the value of the ip property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIp() {
        return ip;
    }

    /**
     * Sets the value of the ip property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIp(String value) {
        this.ip = value;
    }

    /**
     * Gets the value of the port property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPort() {
        return port;
    }

    /**
     * Sets the value of the port property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPort(Integer value) {
        this.port = value;
    }

    /**
     * Gets the value of the aeTitle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAETitle() {
        return aeTitle;
    }

    /**
     * Sets the value of the aeTitle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAETitle(String value) {
        this.aeTitle = value;
    }

    /**
     * Gets the value of the handler property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the handler property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHandler().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ScuNode.Handler }
     * 
     * 
     */
    public List<ScuNode.Handler> getHandler() {
        // Created lazily, so callers never see null, and a node read with no Handler elements
        // gives an empty list; the list is returned live, so additions show up on marshalling.
        if (handler == null) {
            handler = new ArrayList<Handler>();
        }
        return this.handler;
    }

    /**
     * Gets the value of the aet property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAet() {
        return aet;
    }

    /**
     * Sets the value of the aet property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAet(String value) {
        this.aet = value;
    }

    /**
     * Gets the value of the host property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the value of the host property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHost(String value) {
        this.host = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;attribute name="handlerType" use="required"&gt;
     *         &lt;simpleType&gt;
     *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
     *             &lt;enumeration value="StoreMemory"/&gt;
     *             &lt;enumeration value="NoTransmission"/&gt;
     *             &lt;enumeration value="Hl7"/&gt;
     *           &lt;/restriction&gt;
     *         &lt;/simpleType&gt;
     *       &lt;/attribute&gt;
     *       &lt;attribute name="dimseType" use="required"&gt;
     *         &lt;simpleType&gt;
     *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
     *             &lt;enumeration value="CStore"/&gt;
     *             &lt;enumeration value="CFind"/&gt;
     *             &lt;enumeration value="CEcho"/&gt;
     *             &lt;enumeration value="CReceive"/&gt;
     *             &lt;enumeration value="CGet"/&gt;
     *             &lt;enumeration value="CMove"/&gt;
     *           &lt;/restriction&gt;
     *         &lt;/simpleType&gt;
     *       &lt;/attribute&gt;
     *       &lt;attribute name="configFilePath" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
     *       &lt;attribute name="driverFilePath" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Handler {

        /**
         * "required" is checked only by a schema-validating unmarshaller; without validation a
         * missing attribute leaves the field null.
         */
        @XmlAttribute(required = true)
        protected HandlerType handlerType;
        @XmlAttribute(required = true)
        protected DimseType dimseType;
        /**
         * Stored as plain strings, so the paths are not checked or resolved here.
         */
        @XmlAttribute(required = true)
        protected String configFilePath;
        @XmlAttribute(required = true)
        protected String driverFilePath;

        /**
         * Gets the value of the handlerType property.
         * 
         * @return
         *     possible object is
         *     {@link HandlerType }
         *     
         */
        public HandlerType getHandlerType() {
            return handlerType;
        }

        /**
         * Sets the value of the handlerType property.
         * 
         * @param value
         *     allowed object is
         *     {@link HandlerType }
         *     
         */
        public void setHandlerType(HandlerType value) {
            this.handlerType = value;
        }

        /**
         * Gets the value of the dimseType property.
         * 
         * @return
         *     possible object is
         *     {@link DimseType }
         *     
         */
        public DimseType getDimseType() {
            return dimseType;
        }

        /**
         * Sets the value of the dimseType property.
         * 
         * @param value
         *     allowed object is
         *     {@link DimseType }
         *     
         */
        public void setDimseType(DimseType value) {
            this.dimseType = value;
        }

        /**
         * Gets the value of the configFilePath property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getConfigFilePath() {
            return configFilePath;
        }

        /**
         * Sets the value of the configFilePath property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setConfigFilePath(String value) {
            this.configFilePath = value;
        }

        /**
         * Gets the value of the driverFilePath property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDriverFilePath() {
            return driverFilePath;
        }

        /**
         * Sets the value of the driverFilePath property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDriverFilePath(String value) {
            this.driverFilePath = value;
        }

    }

}
