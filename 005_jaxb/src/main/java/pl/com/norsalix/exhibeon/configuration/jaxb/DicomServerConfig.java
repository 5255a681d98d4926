/*
 * Maps the DICOM server configuration XML to Java objects through JAXB, with the root element
 * DicomServerConfig bound to this class and each child element bound to a field by field access.
 * Nested static classes model the anonymous element types: the command server, database
 * connections and aliases, description services, the printer list with per-printer settings, and
 * the source PACS list. Unmarshalling fills the fields directly. Callers then read the values
 * through the getters, and the list-valued members are reached only through their lazily created
 * getters. The objects hold no logic beyond storing values, so every check on the values happens
 * in the code that reads them.
 */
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
 * propOrder fixes the order of child elements when marshalling, and every mapped element field
 * must appear in it. A new field therefore needs a matching entry here, or building the
 * JAXBContext fails with an annotation error. Fields with no explicit name map to an element
 * spelled exactly like the field, so renaming a field also renames its XML element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"callingAET", "liseningPort", "charset", "loadDicomAfterCStore", "handlerManager", "sourceConfig", "descriptionServices", "printerList", "commandServer", "commandServerJetty", "patientDataUniqueKeySet", "patientDataSortedKeySet", "databaseConnections", "tagsWithRequiredValue", "storeScpSopClassUIDs", "ignoredStoreScpSopClassUIDs", "transferSyntaxUIDs", "replaceCharactersForbiddenInXML", "ignoredModalities", "applicationContextName", "searchLimit", "ignoredTransferSyntaxUIDs", "retrievedPatientsLimit"})
@XmlRootElement(name = "DicomServerConfig")
public class DicomServerConfig {

    // The required flag only marks the element in the schema model. Without schema validation on
    // the unmarshaller, a missing callingAET element leaves this field null.
    @XmlElement(required = true)
    protected String callingAET;
    // Because this is a primitive int, the field reads 0 when it was never set. The 4006 default
    // lives only in the annotation and is not assigned in Java, so an object built in code does
    // not get it.
    @XmlElement(defaultValue = "4006")
    protected int liseningPort;
    // The XML element is spelled Charset with a capital C, unlike the lower-camel names used by
    // most sibling elements.
    @XmlElement(name = "Charset", required = true)
    protected String charset;
    // This is a Boolean wrapper rather than a primitive, so an absent element stays null and
    // callers can tell "not configured" apart from false.
    protected Boolean loadDicomAfterCStore;
    // Mapped from the HandlerManager element. When that element is missing the field stays null,
    // and the authorized-node and called-AET settings it carries are then absent.
    @XmlElement(name = "HandlerManager")
    protected HandlerManagerType handlerManager;
    // The SourceConfig, DescriptionServices, PrinterList, CommandServer and DatabaseConnections
    // members are wrapper elements; each wrapper holds its own repeated children or settings and
    // is null when its element is absent.
    protected DicomServerConfig.SourceConfig sourceConfig;
    protected DicomServerConfig.DescriptionServices descriptionServices;
    protected DicomServerConfig.PrinterList printerList;
    protected DicomServerConfig.CommandServer commandServer;
    // This field is independent of commandServer. Both, either or neither element may appear, and
    // nothing here chooses between them.
    protected CommandServerJettyType commandServerJetty;
    // This field and patientDataSortedKeySet share one Java type and differ only by element name.
    // Swapping the names would silently swap which key set is loaded.
    @XmlElement(name = "PatientDataUniqueKeySet")
    protected PatientDataKeySetType patientDataUniqueKeySet;
    @XmlElement(name = "PatientDataSortedKeySet")
    protected PatientDataKeySetType patientDataSortedKeySet;
    protected DicomServerConfig.DatabaseConnections databaseConnections;
    protected TagsWithRequiredValueType tagsWithRequiredValue;
    // The four UidListType fields (store SCP SOP classes, ignored SOP classes, transfer syntaxes,
    // ignored transfer syntaxes) are told apart only by their element names, which equal the field
    // names.
    protected UidListType storeScpSopClassUIDs;
    protected UidListType ignoredStoreScpSopClassUIDs;
    protected UidListType transferSyntaxUIDs;
    protected CharactersForbiddenInXMLConfigType replaceCharactersForbiddenInXML;
    protected IgnoredModalitiesType ignoredModalities;
    protected String applicationContextName;
    // searchLimit and retrievedPatientsLimit are separate settings, and the code sets no bound on
    // either of them.
    protected SearchLimitLevelType searchLimit;
    protected UidListType ignoredTransferSyntaxUIDs;
    // An Integer wrapper, so an absent element gives null instead of 0.
    protected Integer retrievedPatientsLimit;

    public String getCallingAET() {
        return callingAET;
    }

    public void setCallingAET(String value) {
        this.callingAET = value;
    }

    public int getLiseningPort() {
        return liseningPort;
    }

    public void setLiseningPort(int value) {
        this.liseningPort = value;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String value) {
        this.charset = value;
    }

    // The getter returns the Boolean wrapper. Code that uses the result directly in an if
    // statement unboxes it and throws NullPointerException when the element was missing.
    public Boolean isLoadDicomAfterCStore() {
        return loadDicomAfterCStore;
    }

    public void setLoadDicomAfterCStore(Boolean value) {
        this.loadDicomAfterCStore = value;
    }

    public HandlerManagerType getHandlerManager() {
        return handlerManager;
    }

    public void setHandlerManager(HandlerManagerType value) {
        this.handlerManager = value;
    }

    public DicomServerConfig.SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(DicomServerConfig.SourceConfig value) {
        this.sourceConfig = value;
    }

    public DicomServerConfig.DescriptionServices getDescriptionServices() {
        return descriptionServices;
    }

    public void setDescriptionServices(DicomServerConfig.DescriptionServices value) {
        this.descriptionServices = value;
    }

    public DicomServerConfig.PrinterList getPrinterList() {
        return printerList;
    }

    public void setPrinterList(DicomServerConfig.PrinterList value) {
        this.printerList = value;
    }

    public DicomServerConfig.CommandServer getCommandServer() {
        return commandServer;
    }

    public void setCommandServer(DicomServerConfig.CommandServer value) {
        this.commandServer = value;
    }

    public CommandServerJettyType getCommandServerJetty() {
        return commandServerJetty;
    }

    public void setCommandServerJetty(CommandServerJettyType value) {
        this.commandServerJetty = value;
    }

    public PatientDataKeySetType getPatientDataUniqueKeySet() {
        return patientDataUniqueKeySet;
    }

    public void setPatientDataUniqueKeySet(PatientDataKeySetType value) {
        this.patientDataUniqueKeySet = value;
    }

    public PatientDataKeySetType getPatientDataSortedKeySet() {
        return patientDataSortedKeySet;
    }

    public void setPatientDataSortedKeySet(PatientDataKeySetType value) {
        this.patientDataSortedKeySet = value;
    }

    public DicomServerConfig.DatabaseConnections getDatabaseConnections() {
        return databaseConnections;
    }

    public void setDatabaseConnections(DicomServerConfig.DatabaseConnections value) {
        this.databaseConnections = value;
    }

    public TagsWithRequiredValueType getTagsWithRequiredValue() {
        return tagsWithRequiredValue;
    }

    public void setTagsWithRequiredValue(TagsWithRequiredValueType value) {
        this.tagsWithRequiredValue = value;
    }

    public UidListType getStoreScpSopClassUIDs() {
        return storeScpSopClassUIDs;
    }

    public void setStoreScpSopClassUIDs(UidListType value) {
        this.storeScpSopClassUIDs = value;
    }

    public UidListType getIgnoredStoreScpSopClassUIDs() {
        return ignoredStoreScpSopClassUIDs;
    }

    public void setIgnoredStoreScpSopClassUIDs(UidListType value) {
        this.ignoredStoreScpSopClassUIDs = value;
    }

    public UidListType getTransferSyntaxUIDs() {
        return transferSyntaxUIDs;
    }

    public void setTransferSyntaxUIDs(UidListType value) {
        this.transferSyntaxUIDs = value;
    }

    public CharactersForbiddenInXMLConfigType getReplaceCharactersForbiddenInXML() {
        return replaceCharactersForbiddenInXML;
    }

    public void setReplaceCharactersForbiddenInXML(CharactersForbiddenInXMLConfigType value) {
        this.replaceCharactersForbiddenInXML = value;
    }

    public IgnoredModalitiesType getIgnoredModalities() {
        return ignoredModalities;
    }

    public void setIgnoredModalities(IgnoredModalitiesType value) {
        this.ignoredModalities = value;
    }

    public String getApplicationContextName() {
        return applicationContextName;
    }

    public void setApplicationContextName(String value) {
        this.applicationContextName = value;
    }

    public SearchLimitLevelType getSearchLimit() {
        return searchLimit;
    }

    public void setSearchLimit(SearchLimitLevelType value) {
        this.searchLimit = value;
    }

    public UidListType getIgnoredTransferSyntaxUIDs() {
        return ignoredTransferSyntaxUIDs;
    }

    public void setIgnoredTransferSyntaxUIDs(UidListType value) {
        this.ignoredTransferSyntaxUIDs = value;
    }

    // This returns null when no retrievedPatientsLimit element was present, so callers must check
    // before unboxing to int.
    public Integer getRetrievedPatientsLimit() {
        return retrievedPatientsLimit;
    }

    public void setRetrievedPatientsLimit(Integer value) {
        this.retrievedPatientsLimit = value;
    }


    // Settings for the command server. All four fields are primitives, so a missing child element
    // leaves port, maxConnections or connectionTimeout at 0 and confirmOpen at false, not an unset
    // state.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"port", "confirmOpen", "maxConnections", "connectionTimeout"})
    public static class CommandServer {

        protected int port;
        protected boolean confirmOpen;
        protected int maxConnections;
        protected int connectionTimeout;

        public int getPort() {
            return port;
        }

        public void setPort(int value) {
            this.port = value;
        }

        public boolean isConfirmOpen() {
            return confirmOpen;
        }

        public void setConfirmOpen(boolean value) {
            this.confirmOpen = value;
        }

        public int getMaxConnections() {
            return maxConnections;
        }

        public void setMaxConnections(int value) {
            this.maxConnections = value;
        }

        public int getConnectionTimeout() {
            return connectionTimeout;
        }

        public void setConnectionTimeout(int value) {
            this.connectionTimeout = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"connection", "connectionAlias"})
    public static class DatabaseConnections {

        // The lists have no setters: JAXB fills the fields directly, and code adds entries through
        // the live lists returned by the getters.
        protected List<DicomServerConfig.DatabaseConnections.Connection> connection;
        protected List<DicomServerConfig.DatabaseConnections.ConnectionAlias> connectionAlias;

        // The list is created on first access and returned by reference, so changes to it change
        // this object. Until some call reaches this getter the field stays null, and marshalling
        // then writes no connection elements.
        public List<DicomServerConfig.DatabaseConnections.Connection> getConnection() {
            if (connection == null) {
                connection = new ArrayList<>();
            }
            return this.connection;
        }

        public List<DicomServerConfig.DatabaseConnections.ConnectionAlias> getConnectionAlias() {
            if (connectionAlias == null) {
                connectionAlias = new ArrayList<>();
            }
            return this.connectionAlias;
        }

        // propOrder lists only child elements. The name attribute is left out because attributes
        // carry no order in XML, and adding it there would be rejected.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"user", "key", "port", "host", "dbName"})
        public static class Connection {

            // user, key, host and dbName are required only in the schema model. Without
            // validation, any of them can still come back null.
            @XmlElement(required = true)
            protected String user;
            @XmlElement(required = true)
            protected String key;
            // A primitive int, so a missing port element yields 0.
            protected int port;
            @XmlElement(required = true)
            protected String host;
            @XmlElement(required = true)
            protected String dbName;
            // name is an XML attribute of the connection element, not a child element, and it is
            // typed in the schema as anySimpleType while stored as a plain String.
            @XmlAttribute(required = true)
            @XmlSchemaType(name = "anySimpleType")
            protected String name;

            public String getUser() {
                return user;
            }

            public void setUser(String value) {
                this.user = value;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String value) {
                this.key = value;
            }

            public int getPort() {
                return port;
            }

            public void setPort(int value) {
                this.port = value;
            }

            public String getHost() {
                return host;
            }

            public void setHost(String value) {
                this.host = value;
            }

            public String getDbName() {
                return dbName;
            }

            public void setDbName(String value) {
                this.dbName = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

        }

        // This type has no propOrder because all three members are attributes. alias,
        // connectionName and description are each declared required, but the check happens only
        // under schema validation.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ConnectionAlias {

            @XmlAttribute(required = true)
            protected String alias;
            @XmlAttribute(required = true)
            protected String connectionName;
            @XmlAttribute(required = true)
            protected String description;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String value) {
                this.alias = value;
            }

            public String getConnectionName() {
                return connectionName;
            }

            public void setConnectionName(String value) {
                this.connectionName = value;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String value) {
                this.description = value;
            }

        }

    }

    // Wraps a repeated service element. The list is lazily created in the same way as the database
    // connection lists.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"service"})
    public static class DescriptionServices {

        protected List<DicomServerConfig.DescriptionServices.Service> service;

        public List<DicomServerConfig.DescriptionServices.Service> getService() {
            if (service == null) {
                service = new ArrayList<>();
            }
            return this.service;
        }

        // host is a child element while alias is an attribute, so the same value moved from one
        // form to the other would no longer bind.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"host"})
        public static class Service {

            @XmlElement(required = true)
            protected String host;
            @XmlAttribute(required = true)
            protected String alias;

            public String getHost() {
                return host;
            }

            public void setHost(String value) {
                this.host = value;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String value) {
                this.alias = value;
            }

        }

    }

    // Holds zero or more printerConfig elements. The getter creates the backing list on first call
    // and returns it live.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"printerConfig"})
    public static class PrinterList {

        protected List<DicomServerConfig.PrinterList.PrinterConfig> printerConfig;

        public List<DicomServerConfig.PrinterList.PrinterConfig> getPrinterConfig() {
            if (printerConfig == null) {
                printerConfig = new ArrayList<>();
            }
            return this.printerConfig;
        }

        // Each printer pairs a PacsConfigType endpoint with a Settings block, and records
        // printerDriver as an attribute.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"pacsConfig", "settings"})
        public static class PrinterConfig {

            @XmlElement(required = true)
            protected PacsConfigType pacsConfig;
            @XmlElement(required = true)
            protected DicomServerConfig.PrinterList.PrinterConfig.Settings settings;
            @XmlAttribute(required = true)
            protected String printerDriver;

            public PacsConfigType getPacsConfig() {
                return pacsConfig;
            }

            public void setPacsConfig(PacsConfigType value) {
                this.pacsConfig = value;
            }

            public DicomServerConfig.PrinterList.PrinterConfig.Settings getSettings() {
                return settings;
            }

            public void setSettings(DicomServerConfig.PrinterList.PrinterConfig.Settings value) {
                this.settings = value;
            }

            public String getPrinterDriver() {
                return printerDriver;
            }

            public void setPrinterDriver(String value) {
                this.printerDriver = value;
            }

            // The print settings are kept as raw strings, including copies and zoom, with no
            // parsing or range check here. Turning them into numbers or enums is left to the code
            // that uses them, and bad text only fails there.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"layout", "size", "destination", "medium", "priority", "orientation", "zoom", "smooth", "border", "copies", "resolution", "trim", "usePresentationLut", "useRequestedImageSize", "requestedDecimateCropBehavior"})
            public static class Settings {

                @XmlElement(required = true)
                protected String layout;
                @XmlElement(required = true)
                protected String size;
                @XmlElement(required = true)
                protected String destination;
                @XmlElement(required = true)
                protected String medium;
                @XmlElement(required = true)
                protected String priority;
                @XmlElement(required = true)
                protected String orientation;
                @XmlElement(required = true)
                protected String zoom;
                @XmlElement(required = true)
                protected String smooth;
                @XmlElement(required = true)
                protected String border;
                @XmlElement(required = true)
                protected String copies;
                @XmlElement(required = true)
                protected String resolution;
                @XmlElement(required = true)
                protected String trim;
                // These two flags are primitives with no required mark. A missing element gives
                // false, so the XML cannot express "unset" for them.
                protected boolean usePresentationLut;
                protected boolean useRequestedImageSize;
                @XmlElement(required = true)
                protected String requestedDecimateCropBehavior;

                public String getLayout() {
                    return layout;
                }

                public void setLayout(String value) {
                    this.layout = value;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String value) {
                    this.size = value;
                }

                public String getDestination() {
                    return destination;
                }

                public void setDestination(String value) {
                    this.destination = value;
                }

                public String getMedium() {
                    return medium;
                }

                public void setMedium(String value) {
                    this.medium = value;
                }

                public String getPriority() {
                    return priority;
                }

                public void setPriority(String value) {
                    this.priority = value;
                }

                public String getOrientation() {
                    return orientation;
                }

                public void setOrientation(String value) {
                    this.orientation = value;
                }

                public String getZoom() {
                    return zoom;
                }

                public void setZoom(String value) {
                    this.zoom = value;
                }

                public String getSmooth() {
                    return smooth;
                }

                public void setSmooth(String value) {
                    this.smooth = value;
                }

                public String getBorder() {
                    return border;
                }

                public void setBorder(String value) {
                    this.border = value;
                }

                public String getCopies() {
                    return copies;
                }

                public void setCopies(String value) {
                    this.copies = value;
                }

                public String getResolution() {
                    return resolution;
                }

                public void setResolution(String value) {
                    this.resolution = value;
                }

                public String getTrim() {
                    return trim;
                }

                public void setTrim(String value) {
                    this.trim = value;
                }

                public boolean isUsePresentationLut() {
                    return usePresentationLut;
                }

                public void setUsePresentationLut(boolean value) {
                    this.usePresentationLut = value;
                }

                public boolean isUseRequestedImageSize() {
                    return useRequestedImageSize;
                }

                public void setUseRequestedImageSize(boolean value) {
                    this.useRequestedImageSize = value;
                }

                public String getRequestedDecimateCropBehavior() {
                    return requestedDecimateCropBehavior;
                }

                public void setRequestedDecimateCropBehavior(String value) {
                    this.requestedDecimateCropBehavior = value;
                }

            }

        }

    }

    // Lists the source PACS endpoints as repeated pacsConfig elements. The list may be empty, and
    // the getter never returns null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"pacsConfig"})
    public static class SourceConfig {

        protected List<PacsConfigType> pacsConfig;

        // Lazy creation means an unmarshalled document with no pacsConfig children still yields an
        // empty list rather than null.
        public List<PacsConfigType> getPacsConfig() {
            if (pacsConfig == null) {
                pacsConfig = new ArrayList<>();
            }
            return this.pacsConfig;
        }

    }

}
