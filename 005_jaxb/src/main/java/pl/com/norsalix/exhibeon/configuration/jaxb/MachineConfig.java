package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}anySimpleType"/>
 *         &lt;element name="loginList">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="login" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="guiSettings" type="guiSettingsType"/>
 *         &lt;element name="ssoSettings" type="ssoSettingsType" minOccurs="0"/>
 *         &lt;element name="hotKeys">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="keystorke" maxOccurs="unbounded" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="modifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="command" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="screenSettings" type="screenSettings"/>
 *         &lt;element name="popupSettings" type="popupSettings"/>
 *         &lt;element name="tempDirSettings" type="tempDirSettings"/>
 *         &lt;element name="mouseSettings" type="mouseSettingsType"/>
 *         &lt;element name="cdBurningSettings" type="cdBurningSettingsType" minOccurs="0"/>
 *         &lt;element name="searchTabShortCutKeyBehaviour" type="searchTabShortCutKeyBehaviourType"/>
 *         &lt;element name="mprSettings" type="mprSettingsType"/>
 *         &lt;element name="licenseSettings" type="licenseSettingsType"/>
 *         &lt;element name="annotationSettings" type="annotationSettingsType" minOccurs="0"/>
 *         &lt;element name="fontConfig" type="fontConfigType" minOccurs="0"/>
 *         &lt;element name="defaultUseVoiLUT" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="defaultUseHp" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="showWrongQRdataWarning" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="false" />
 *         &lt;element name="useAllSelectedImages" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" />
 *         &lt;element name="showAllSR" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="true" />
 *         &lt;element name="studyDescriptionCondition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" />
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "version",
    "loginList",
    "guiSettings",
    "ssoSettings",
    "hotKeys",
    "screenSettings",
    "popupSettings",
    "tempDirSettings",
    "mouseSettings",
    "cdBurningSettings",
    "searchTabShortCutKeyBehaviour",
    "mprSettings",
    "licenseSettings",
    "annotationSettings",
    "fontConfig",
    "defaultUseVoiLUT",
    "defaultUseHp",
    "showWrongQRdataWarning",
    "useAllSelectedImages",
    "showAllSR",
    "studyDescriptionCondition"
})
@XmlRootElement(name = "machineConfig")
public class MachineConfig {

    // Bound as anySimpleType, so after unmarshalling this usually holds a String; callers must not
    // assume a numeric type.
    @XmlElement(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected Object version;
    @XmlElement(required = true)
    protected LoginList loginList;
    @XmlElement(required = true)
    protected GuiSettingsType guiSettings;
    // Optional in the schema, so this is null whenever the element is missing.
    protected SsoSettingsType ssoSettings;
    @XmlElement(required = true)
    protected HotKeys hotKeys;
    @XmlElement(required = true)
    protected ScreenSettings screenSettings;
    @XmlElement(required = true)
    protected PopupSettings popupSettings;
    @XmlElement(required = true)
    protected TempDirSettings tempDirSettings;
    @XmlElement(required = true)
    protected MouseSettingsType mouseSettings;
    // Optional and null when absent.
    protected CdBurningSettingsType cdBurningSettings;
    @XmlElement(required = true)
    protected SearchTabShortCutKeyBehaviourType searchTabShortCutKeyBehaviour;
    @XmlElement(required = true)
    protected MprSettingsType mprSettings;
    @XmlElement(required = true)
    protected LicenseSettingsType licenseSettings;
    // Optional and null when absent.
    protected AnnotationSettingsType annotationSettings;
    // Optional and null when absent.
    protected FontConfigType fontConfig;
    // A Boolean wrapper, so that null can mean the element was omitted, as opposed to false.
    protected Boolean defaultUseVoiLUT;
    protected Boolean defaultUseHp;
    // The default of false applies only to an empty element; an omitted element leaves this null.
    @XmlElement(defaultValue = "false")
    protected Boolean showWrongQRdataWarning;
    // No default is given, so null is expected whenever the element is omitted.
    protected Boolean useAllSelectedImages;
    // The default of true applies only to an empty element; an omitted element leaves this null,
    // so callers decide what null means.
    @XmlElement(defaultValue = "true")
    protected Boolean showAllSR;
    // Optional; null when absent.
    protected String studyDescriptionCondition;

    /**
     * Gets the value of the version property.
     *
     * @return possible object is
     * {@link Object }
     */
    public Object getVersion() {
        // Return type is Object; the runtime type depends on how JAXB read the anySimpleType
        // value.
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is
     *              {@link Object }
     */
    public void setVersion(Object value) {
        this.version = value;
    }

    /**
     * Gets the value of the loginList property.
     *
     * @return possible object is
     * {@link MachineConfig.LoginList }
     */
    public LoginList getLoginList() {
        return loginList;
    }

    /**
     * Sets the value of the loginList property.
     *
     * @param value allowed object is
     *              {@link MachineConfig.LoginList }
     */
    public void setLoginList(LoginList value) {
        this.loginList = value;
    }

    /**
     * Gets the value of the guiSettings property.
     *
     * @return possible object is
     * {@link GuiSettingsType }
     */
    public GuiSettingsType getGuiSettings() {
        return guiSettings;
    }

    /**
     * Sets the value of the guiSettings property.
     *
     * @param value allowed object is
     *              {@link GuiSettingsType }
     */
    public void setGuiSettings(GuiSettingsType value) {
        this.guiSettings = value;
    }

    /**
     * Gets the value of the ssoSettings property.
     *
     * @return possible object is
     * {@link SsoSettingsType }
     */
    public SsoSettingsType getSsoSettings() {
        return ssoSettings;
    }

    /**
     * Sets the value of the ssoSettings property.
     *
     * @param value allowed object is
     *              {@link SsoSettingsType }
     */
    public void setSsoSettings(SsoSettingsType value) {
        this.ssoSettings = value;
    }

    /**
     * Gets the value of the hotKeys property.
     *
     * @return possible object is
     * {@link MachineConfig.HotKeys }
     */
    public HotKeys getHotKeys() {
        return hotKeys;
    }

    /**
     * Sets the value of the hotKeys property.
     *
     * @param value allowed object is
     *              {@link MachineConfig.HotKeys }
     */
    public void setHotKeys(HotKeys value) {
        this.hotKeys = value;
    }

    /**
     * Gets the value of the screenSettings property.
     *
     * @return possible object is
     * {@link ScreenSettings }
     */
    public ScreenSettings getScreenSettings() {
        return screenSettings;
    }

    /**
     * Sets the value of the screenSettings property.
     *
     * @param value allowed object is
     *              {@link ScreenSettings }
     */
    public void setScreenSettings(ScreenSettings value) {
        this.screenSettings = value;
    }

    /**
     * Gets the value of the popupSettings property.
     *
     * @return possible object is
     * {@link PopupSettings }
     */
    public PopupSettings getPopupSettings() {
        return popupSettings;
    }

    /**
     * Sets the value of the popupSettings property.
     *
     * @param value allowed object is
     *              {@link PopupSettings }
     */
    public void setPopupSettings(PopupSettings value) {
        this.popupSettings = value;
    }

    /**
     * Gets the value of the tempDirSettings property.
     *
     * @return possible object is
     * {@link TempDirSettings }
     */
    public TempDirSettings getTempDirSettings() {
        return tempDirSettings;
    }

    /**
     * Sets the value of the tempDirSettings property.
     *
     * @param value allowed object is
     *              {@link TempDirSettings }
     */
    public void setTempDirSettings(TempDirSettings value) {
        this.tempDirSettings = value;
    }

    /**
     * Gets the value of the mouseSettings property.
     *
     * @return possible object is
     * {@link MouseSettingsType }
     */
    public MouseSettingsType getMouseSettings() {
        return mouseSettings;
    }

    /**
     * Sets the value of the mouseSettings property.
     *
     * @param value allowed object is
     *              {@link MouseSettingsType }
     */
    public void setMouseSettings(MouseSettingsType value) {
        this.mouseSettings = value;
    }

    /**
     * Gets the value of the cdBurningSettings property.
     *
     * @return possible object is
     * {@link CdBurningSettingsType }
     */
    public CdBurningSettingsType getCdBurningSettings() {
        return cdBurningSettings;
    }

    /**
     * Sets the value of the cdBurningSettings property.
     *
     * @param value allowed object is
     *              {@link CdBurningSettingsType }
     */
    public void setCdBurningSettings(CdBurningSettingsType value) {
        this.cdBurningSettings = value;
    }

    /**
     * Gets the value of the searchTabShortCutKeyBehaviour property.
     *
     * @return possible object is
     * {@link SearchTabShortCutKeyBehaviourType }
     */
    public SearchTabShortCutKeyBehaviourType getSearchTabShortCutKeyBehaviour() {
        return searchTabShortCutKeyBehaviour;
    }

    /**
     * Sets the value of the searchTabShortCutKeyBehaviour property.
     *
     * @param value allowed object is
     *              {@link SearchTabShortCutKeyBehaviourType }
     */
    public void setSearchTabShortCutKeyBehaviour(SearchTabShortCutKeyBehaviourType value) {
        this.searchTabShortCutKeyBehaviour = value;
    }

    /**
     * Gets the value of the mprSettings property.
     *
     * @return possible object is
     * {@link MprSettingsType }
     */
    public MprSettingsType getMprSettings() {
        return mprSettings;
    }

    /**
     * Sets the value of the mprSettings property.
     *
     * @param value allowed object is
     *              {@link MprSettingsType }
     */
    public void setMprSettings(MprSettingsType value) {
        this.mprSettings = value;
    }

    /**
     * Gets the value of the licenseSettings property.
     *
     * @return possible object is
     * {@link LicenseSettingsType }
     */
    public LicenseSettingsType getLicenseSettings() {
        return licenseSettings;
    }

    /**
     * Sets the value of the licenseSettings property.
     *
     * @param value allowed object is
     *              {@link LicenseSettingsType }
     */
    public void setLicenseSettings(LicenseSettingsType value) {
        this.licenseSettings = value;
    }

    /**
     * Gets the value of the annotationSettings property.
     *
     * @return possible object is
     * {@link AnnotationSettingsType }
     */
    public AnnotationSettingsType getAnnotationSettings() {
        return annotationSettings;
    }

    /**
     * Sets the value of the annotationSettings property.
     *
     * @param value allowed object is
     *              {@link AnnotationSettingsType }
     */
    public void setAnnotationSettings(AnnotationSettingsType value) {
        this.annotationSettings = value;
    }

    /**
     * Gets the value of the fontConfig property.
     *
     * @return possible object is
     * {@link FontConfigType }
     */
    public FontConfigType getFontConfig() {
        return fontConfig;
    }

    /**
     * Sets the value of the fontConfig property.
     *
     * @param value allowed object is
     *              {@link FontConfigType }
     */
    public void setFontConfig(FontConfigType value) {
        this.fontConfig = value;
    }

    /**
     * Gets the value of the defaultUseVoiLUT property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isDefaultUseVoiLUT() {
        // Boolean getters use the is prefix and may return null; unboxing without a check throws
        // NullPointerException.
        return defaultUseVoiLUT;
    }

    /**
     * Sets the value of the defaultUseVoiLUT property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setDefaultUseVoiLUT(Boolean value) {
        this.defaultUseVoiLUT = value;
    }

    /**
     * Gets the value of the defaultUseHp property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isDefaultUseHp() {
        return defaultUseHp;
    }

    /**
     * Sets the value of the defaultUseHp property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setDefaultUseHp(Boolean value) {
        this.defaultUseHp = value;
    }

    /**
     * Gets the value of the showWrongQRdataWarning property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isShowWrongQRdataWarning() {
        return showWrongQRdataWarning;
    }

    /**
     * Sets the value of the showWrongQRdataWarning property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setShowWrongQRdataWarning(Boolean value) {
        this.showWrongQRdataWarning = value;
    }

    /**
     * Gets the value of the useAllSelectedImages property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isUseAllSelectedImages() {
        return useAllSelectedImages;
    }

    /**
     * Sets the value of the useAllSelectedImages property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setUseAllSelectedImages(Boolean value) {
        this.useAllSelectedImages = value;
    }

    /**
     * Gets the value of the showAllSR property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isShowAllSR() {
        // May return null even though the schema default is true.
        return showAllSR;
    }

    /**
     * Sets the value of the showAllSR property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setShowAllSR(Boolean value) {
        this.showAllSR = value;
    }

    /**
     * Gets the value of the studyDescriptionCondition property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getStudyDescriptionCondition() {
        return studyDescriptionCondition;
    }

    /**
     * Sets the value of the studyDescriptionCondition property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setStudyDescriptionCondition(String value) {
        this.studyDescriptionCondition = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * <p/>
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="keystorke" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   &lt;element name="modifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   &lt;element name="command" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "keystorke"
    })
    public static class HotKeys {

        // The element name is spelled keystorke, and this field name and the matching XML name
        // must stay spelled that way.
        protected List<Keystorke> keystorke;

        /**
         * Gets the value of the keystorke property.
         * <p/>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the keystorke property.
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getKeystorke().add(newItem);
         * </pre>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link MachineConfig.HotKeys.Keystorke }
         *
         */
        public List<Keystorke> getKeystorke() {
            // Lazily created, so an empty hotKeys element gives an empty list and never null.
            if (keystorke == null) {
                keystorke = new ArrayList<Keystorke>();
            }
            return this.keystorke;
        }


        /**
         * <p>Java class for anonymous complex type.
         * <p/>
         * <p>The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         &lt;element name="modifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         &lt;element name="command" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "key",
            "modifier",
            "command"
        })
        public static class Keystorke {

            // All three strings are required by the schema, but each is null if the element is
            // missing and validation is off.
            @XmlElement(required = true)
            protected String key;
            @XmlElement(required = true)
            protected String modifier;
            @XmlElement(required = true)
            protected String command;

            /**
             * Gets the value of the key property.
             *
             * @return possible object is
             * {@link String }
             */
            public String getKey() {
                return key;
            }

            /**
             * Sets the value of the key property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setKey(String value) {
                this.key = value;
            }

            /**
             * Gets the value of the modifier property.
             *
             * @return possible object is
             * {@link String }
             */
            public String getModifier() {
                return modifier;
            }

            /**
             * Sets the value of the modifier property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setModifier(String value) {
                this.modifier = value;
            }

            /**
             * Gets the value of the command property.
             *
             * @return possible object is
             * {@link String }
             */
            public String getCommand() {
                return command;
            }

            /**
             * Sets the value of the command property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setCommand(String value) {
                this.command = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * <p/>
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="login" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "login"
    })
    public static class LoginList {

        // The schema needs at least one login, but that is not enforced here; the list can be
        // empty.
        protected List<String> login;

        /**
         * Gets the value of the login property.
         * <p/>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the login property.
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getLogin().add(newItem);
         * </pre>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         *
         */
        public List<String> getLogin() {
            // Created on first access, so callers always get a live, mutable list.
            if (login == null) {
                login = new ArrayList<String>();
            }
            return this.login;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * <p/>
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="popupMenuMaxItems" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *         &lt;element name="popupMenuMaxHistoryStudies" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "popupMenuMaxItems",
        "popupMenuMaxHistoryStudies"
    })
    public static class PopupSettings {

        // A plain int with no schema default, so an omitted element reads as 0.
        protected int popupMenuMaxItems;
        protected int popupMenuMaxHistoryStudies;

        /**
         * Gets the value of the popupMenuMaxItems property.
         *
         */
        public int getPopupMenuMaxItems() {
            return popupMenuMaxItems;
        }

        /**
         * Sets the value of the popupMenuMaxItems property.
         *
         */
        public void setPopupMenuMaxItems(int value) {
            this.popupMenuMaxItems = value;
        }

        /**
         * Gets the value of the popupMenuMaxHistoryStudies property.
         *
         */
        public int getPopupMenuMaxHistoryStudies() {
            return popupMenuMaxHistoryStudies;
        }

        /**
         * Sets the value of the popupMenuMaxHistoryStudies property.
         *
         */
        public void setPopupMenuMaxHistoryStudies(int value) {
            this.popupMenuMaxHistoryStudies = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * <p/>
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="modalityScreens">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="binding" maxOccurs="unbounded">
     *                     &lt;complexType>
     *                       &lt;complexContent>
     *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                           &lt;sequence>
     *                             &lt;element name="screenIndex" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *                             &lt;element name="modalities">
     *                               &lt;complexType>
     *                                 &lt;complexContent>
     *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                                     &lt;sequence>
     *                                       &lt;element name="modality" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
     *                                     &lt;/sequence>
     *                                   &lt;/restriction>
     *                                 &lt;/complexContent>
     *                               &lt;/complexType>
     *                             &lt;/element>
     *                           &lt;/sequence>
     *                         &lt;/restriction>
     *                       &lt;/complexContent>
     *                     &lt;/complexType>
     *                   &lt;/element>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *         &lt;element name="startScreenIndex" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *         &lt;element name="lut">
     *           &lt;simpleType>
     *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
     *               &lt;enumeration value="lut8bit"/>
     *               &lt;enumeration value="lut10bit"/>
     *               &lt;enumeration value="lut11bit"/>
     *             &lt;/restriction>
     *           &lt;/simpleType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "modalityScreens",
        "startScreenIndex",
        "lut"
    })
    public static class ScreenSettings {

        @XmlElement(required = true)
        protected ModalityScreens modalityScreens;
        // Defaults to 0 when the element is missing; nothing checks it against the indices in the
        // bindings.
        protected int startScreenIndex;
        // Holds LutType, so the lut8bit, lut10bit and lut11bit strings are mapped through that
        // enum's XmlEnumValue names.
        @XmlElement(required = true)
        protected LutType lut;

        /**
         * Gets the value of the modalityScreens property.
         *
         * @return possible object is
         * {@link ScreenSettings.ModalityScreens }
         */
        public ModalityScreens getModalityScreens() {
            return modalityScreens;
        }

        /**
         * Sets the value of the modalityScreens property.
         *
         * @param value allowed object is
         *              {@link ScreenSettings.ModalityScreens }
         */
        public void setModalityScreens(ModalityScreens value) {
            this.modalityScreens = value;
        }

        /**
         * Gets the value of the startScreenIndex property.
         *
         */
        public int getStartScreenIndex() {
            return startScreenIndex;
        }

        /**
         * Sets the value of the startScreenIndex property.
         *
         */
        public void setStartScreenIndex(int value) {
            this.startScreenIndex = value;
        }

        /**
         * Gets the value of the lut property.
         *
         * @return possible object is
         * {@link LutType }
         */
        public LutType getLut() {
            return lut;
        }

        /**
         * Sets the value of the lut property.
         *
         * @param value allowed object is
         *              {@link LutType }
         */
        public void setLut(LutType value) {
            this.lut = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * <p/>
         * <p>The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="binding" maxOccurs="unbounded">
         *           &lt;complexType>
         *             &lt;complexContent>
         *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                 &lt;sequence>
         *                   &lt;element name="screenIndex" type="{http://www.w3.org/2001/XMLSchema}int"/>
         *                   &lt;element name="modalities">
         *                     &lt;complexType>
         *                       &lt;complexContent>
         *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                           &lt;sequence>
         *                             &lt;element name="modality" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
         *                           &lt;/sequence>
         *                         &lt;/restriction>
         *                       &lt;/complexContent>
         *                     &lt;/complexType>
         *                   &lt;/element>
         *                 &lt;/sequence>
         *               &lt;/restriction>
         *             &lt;/complexContent>
         *           &lt;/complexType>
         *         &lt;/element>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "binding"
        })
        public static class ModalityScreens {

            // The schema requires at least one binding, but an empty list is not rejected here.
            protected List<Binding> binding;

            /**
             * Gets the value of the binding property.
             * <p/>
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the binding property.
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getBinding().add(newItem);
             * </pre>
             * <p>
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ScreenSettings.ModalityScreens.Binding }
             *
             */
            public List<Binding> getBinding() {
                // Lazy creation means getBinding never returns null.
                if (binding == null) {
                    binding = new ArrayList<Binding>();
                }
                return this.binding;
            }


            /**
             * Bind list of modalities to screen
             * <p/>
             * <p>Java class for anonymous complex type.
             * <p/>
             * <p>The following schema fragment specifies the expected content contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element name="screenIndex" type="{http://www.w3.org/2001/XMLSchema}int"/>
             *         &lt;element name="modalities">
             *           &lt;complexType>
             *             &lt;complexContent>
             *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *                 &lt;sequence>
             *                   &lt;element name="modality" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
             *                 &lt;/sequence>
             *               &lt;/restriction>
             *             &lt;/complexContent>
             *           &lt;/complexType>
             *         &lt;/element>
             *       &lt;/sequence>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "screenIndex",
                "modalities"
            })
            public static class Binding {

                // Not checked against startScreenIndex or other bindings, so two bindings may use
                // the same index.
                protected int screenIndex;
                // Null if the modalities element is missing; callers should check before calling
                // getModality.
                @XmlElement(required = true)
                protected Modalities modalities;

                /**
                 * Gets the value of the screenIndex property.
                 *
                 */
                public int getScreenIndex() {
                    return screenIndex;
                }

                /**
                 * Sets the value of the screenIndex property.
                 *
                 */
                public void setScreenIndex(int value) {
                    this.screenIndex = value;
                }

                /**
                 * Gets the value of the modalities property.
                 *
                 * @return possible object is
                 * {@link Modalities }
                 */
                public Modalities getModalities() {
                    return modalities;
                }

                /**
                 * Sets the value of the modalities property.
                 *
                 * @param value allowed object is
                 *              {@link Modalities }
                 */
                public void setModalities(Modalities value) {
                    this.modalities = value;
                }


                /**
                 * Modality sequence
                 * <p/>
                 * <p>Java class for anonymous complex type.
                 * <p/>
                 * <p>The following schema fragment specifies the expected content contained within this class.
                 *
                 * <pre>
                 * &lt;complexType>
                 *   &lt;complexContent>
                 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                 *       &lt;sequence>
                 *         &lt;element name="modality" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
                 *       &lt;/sequence>
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 *
                 *
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "modality"
                })
                public static class Modalities {

                    // Duplicate modality strings are kept as they are; no deduplication happens.
                    protected List<String> modality;

                    /**
                     * Gets the value of the modality property.
                     * <p/>
                     * <p>
                     * This accessor method returns a reference to the live list,
                     * not a snapshot. Therefore any modification you make to the
                     * returned list will be present inside the JAXB object.
                     * This is why there is not a <CODE>set</CODE> method for the modality property.
                     * <p>
                     * For example, to add a new item, do as follows:
                     * <pre>
                     *    getModality().add(newItem);
                     * </pre>
                     * <p>
                     * <p>
                     * Objects of the following type(s) are allowed in the list
                     * {@link String }
                     *
                     */
                    public List<String> getModality() {
                        // Created on first access; an empty modalities element gives an empty
                        // list.
                        if (modality == null) {
                            modality = new ArrayList<String>();
                        }
                        return this.modality;
                    }

                }

            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * <p/>
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="dicomReceiveDirName" type="{http://www.w3.org/2001/XMLSchema}string" default="c:\temp\dicomReceive\" />
     *         &lt;element name="dicomReceiveHighWater" type="{http://www.w3.org/2001/XMLSchema}byte" default="95"/>
     *         &lt;element name="dicomReceiveLowWater" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *         &lt;element name="dicomFileExtension" type="{http://www.w3.org/2001/XMLSchema}string" default="exh.dcm"/>
     *         &lt;element name="studyInstanceUidInFilePath" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
     *         &lt;element name="seriesInstanceUidInFilePath" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
     *         &lt;element name="generateShortFilesNames" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
     *         &lt;element name="updateItemInCacheDirectoryTime" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
     *         &lt;element name="recordItemInCacheAccessTime" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dicomReceiveDirName",
        "dicomReceiveHighWater",
        "dicomReceiveLowWater",
        "dicomFileExtension",
        "studyInstanceUidInFilePath",
        "seriesInstanceUidInFilePath",
        "generateShortFilesNames",
        "updateItemInCacheDirectoryTime",
        "recordItemInCacheAccessTime"
    })
    public static class TempDirSettings {

        // The Java literal "c:\\temp\\dicomReceive\\" is the schema default c:\temp\dicomReceive\
        // with each backslash escaped; it applies only to an empty element.
        @XmlElement(required = true, defaultValue = "c:\\temp\\dicomReceive\\")
        protected String dicomReceiveDirName;
        // A byte, so values above 127 cannot be represented; the default of 95 only fills an empty
        // element, and an omitted one reads as 0.
        @XmlElement(defaultValue = "95")
        protected byte dicomReceiveHighWater;
        // No default and no check against the high-water value, so an omitted element gives 0.
        protected byte dicomReceiveLowWater;
        // The default exh.dcm applies only to an empty element; an omitted element leaves this
        // null.
        @XmlElement(defaultValue = "exh.dcm")
        protected String dicomFileExtension;
        // These Boolean flags are null when omitted; their schema defaults fill empty elements
        // only.
        @XmlElement(defaultValue = "true")
        protected Boolean studyInstanceUidInFilePath;
        @XmlElement(defaultValue = "true")
        protected Boolean seriesInstanceUidInFilePath;
        @XmlElement(defaultValue = "false")
        protected Boolean generateShortFilesNames;
        @XmlElement(defaultValue = "true")
        protected Boolean updateItemInCacheDirectoryTime;
        @XmlElement(defaultValue = "true")
        protected Boolean recordItemInCacheAccessTime;

        /**
         * Gets the value of the dicomReceiveDirName property.
         *
         */
        public String getDicomReceiveDirName() {
            return dicomReceiveDirName;
        }

        /**
         * Sets the value of the dicomReceiveDirName property.
         *
         */
        public void setDicomReceiveDirName(String value) {
            this.dicomReceiveDirName = value;
        }

        /**
         * Gets the value of the dicomReceiveHighWater property.
         *
         */
        public byte getDicomReceiveHighWater() {
            return dicomReceiveHighWater;
        }

        /**
         * Sets the value of the dicomReceiveHighWater property.
         *
         */
        public void setDicomReceiveHighWater(byte value) {
            this.dicomReceiveHighWater = value;
        }

        /**
         * Gets the value of the dicomReceiveLowWater property.
         *
         */
        public byte getDicomReceiveLowWater() {
            return dicomReceiveLowWater;
        }

        /**
         * Sets the value of the dicomReceiveLowWater property.
         *
         */
        public void setDicomReceiveLowWater(byte value) {
            this.dicomReceiveLowWater = value;
        }

        /**
         * Gets the value of the dicomFileExtension property.
         *
         */
        public String getDicomFileExtension() {
            return dicomFileExtension;
        }

        /**
         * Sets the value of the dicomFileExtension property.
         *
         */
        public void setDicomFileExtension(String value) {
            this.dicomFileExtension = value;
        }

        /**
         * Gets the value of the studyInstanceUidInFilePath property.
         *
         */
        public Boolean isStudyInstanceUidInFilePath() {
            return studyInstanceUidInFilePath;
        }

        /**
         * Sets the value of the studyInstanceUidInFilePath property.
         *
         */
        public void setStudyInstanceUidInFilePath(Boolean value) {
            this.studyInstanceUidInFilePath = value;
        }

        /**
         * Gets the value of the seriesInstanceUidInFilePath property.
         *
         */
        public Boolean isSeriesInstanceUidInFilePath() {
            return seriesInstanceUidInFilePath;
        }

        /**
         * Sets the value of the seriesInstanceUidInFilePath property.
         *
         */
        public void setSeriesInstanceUidInFilePath(Boolean value) {
            this.seriesInstanceUidInFilePath = value;
        }

        /**
         * Gets the value of the generateShortFilesNames property.
         *
         */
        public Boolean isGenerateShortFilesNames() {
            return generateShortFilesNames;
        }

        /**
         * Sets the value of the generateShortFilesNames property.
         *
         */
        public void setGenerateShortFilesNames(Boolean value) {
            this.generateShortFilesNames = value;
        }

        /**
         * Gets the value of the updateItemInCacheDirectoryTime property.
         *
         */
        public Boolean isUpdateItemInCacheDirectoryTime() {
            return updateItemInCacheDirectoryTime;
        }

        /**
         * Sets the value of the updateItemInCacheDirectoryTime property.
         *
         */
        public void setUpdateItemInCacheDirectoryTime(Boolean value) {
            this.updateItemInCacheDirectoryTime = value;
        }

        /**
         * Gets the value of the recordItemInCacheAccessTime property.
         *
         */
        public Boolean isRecordItemInCacheAccessTime() {
            return recordItemInCacheAccessTime;
        }

        /**
         * Sets the value of the recordItemInCacheAccessTime property.
         *
         */
        public void setRecordItemInCacheAccessTime(Boolean value) {
            this.recordItemInCacheAccessTime = value;
        }

    }

}
