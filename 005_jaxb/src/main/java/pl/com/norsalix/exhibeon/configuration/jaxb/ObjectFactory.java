/*
 * Registers every JAXB-bound class in this package so that a JAXBContext built for the package can
 * find them all, including static nested classes several levels deep. Each create method takes no
 * arguments, keeps no state and returns a new instance from that type's no-argument constructor,
 * so two calls give two distinct, unlinked objects. JAXB matches these methods by return type, not
 * by position, so their order carries no meaning. Enum types such as PatientDataLevelType get no
 * method here; JAXB reaches them through the fields that use them.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The XmlRegistry marker is what makes this class the package's registry. Without it, JAXB would
 * not use these methods to learn which classes belong to the context built for this package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The instance holds no fields, so any instance gives the same results and callers may create
     * as many as they like.
     */
    public ObjectFactory() {}

    /**
     * Nothing is filled in for the caller. The new object holds whatever its own class
     * initialises, and the caller sets every value through setters before marshalling it.
     */
    public MwlDictRqType createMwlDictRqType() {
        return new MwlDictRqType();
    }

    public LocaleType createLocaleType() {
        return new LocaleType();
    }

    public BtPanelType createBtPanelType() {
        return new BtPanelType();
    }

    public ToolbarType createToolbarType() {
        return new ToolbarType();
    }

    /**
     * A nested type's method name joins all its enclosing class names, here MachineConfig,
     * ScreenSettings and ModalityScreens. This keeps each name unique even when two outer classes
     * hold nested classes with the same simple name.
     */
    public MachineConfig.ScreenSettings.ModalityScreens createMachineConfigScreenSettingsModalityScreens() {
        return new MachineConfig.ScreenSettings.ModalityScreens();
    }

    public AnnotationSettingsType createAnnotationSettingsType() {
        return new AnnotationSettingsType();
    }

    public ConfigLocalizationType.Localization createConfigLocalizationTypeLocalization() {
        return new ConfigLocalizationType.Localization();
    }

    public TokenConfigType createTokenConfigType() {
        return new TokenConfigType();
    }

    public AnnotationType createAnnotationType() {
        return new AnnotationType();
    }

    public DicomServerConfig createDicomServerConfig() {
        return new DicomServerConfig();
    }

    public LoginSettingsType createLoginSettingsType() {
        return new LoginSettingsType();
    }

    /**
     * Creating the enclosing ScreenSettings here does not attach any ModalityScreens to it. The
     * two objects come from separate calls, and the caller links them.
     */
    public MachineConfig.ScreenSettings createMachineConfigScreenSettings() {
        return new MachineConfig.ScreenSettings();
    }

    public ModalityType createModalityType() {
        return new ModalityType();
    }

    public StartConfig createStartConfig() {
        return new StartConfig();
    }

    public PaletteType createPaletteType() {
        return new PaletteType();
    }

    public FontConfigType createFontConfigType() {
        return new FontConfigType();
    }

    public MppsScpConfig createMppsScpConfig() {
        return new MppsScpConfig();
    }

    public ScuNode.Handler createScuNodeHandler() {
        return new ScuNode.Handler();
    }

    public UidListType createUidListType() {
        return new UidListType();
    }

    public MppsScpDriver createMppsScpDriver() {
        return new MppsScpDriver();
    }

    public DicomizeDriver createDicomizeDriver() {
        return new DicomizeDriver();
    }

    public MprSettingsType createMprSettingsType() {
        return new MprSettingsType();
    }

    public ConfigLocalizationType createConfigLocalizationType() {
        return new ConfigLocalizationType();
    }

    public MenuType createMenuType() {
        return new MenuType();
    }

    /**
     * ConnectionAlias sits two levels below DicomServerConfig. Because it is a static nested
     * class, it can be created without any DicomServerConfig or DatabaseConnections instance.
     */
    public DicomServerConfig.DatabaseConnections.ConnectionAlias createDicomServerConfigDatabaseConnectionsConnectionAlias() {
        return new DicomServerConfig.DatabaseConnections.ConnectionAlias();
    }

    public TagsWithRequiredValueType createTagsWithRequiredValueType() {
        return new TagsWithRequiredValueType();
    }

    /**
     * The returned QueryParamType has tagNumber, tagValue and vr all null until set, even though
     * the schema marks them required.
     */
    public QueryParamType createQueryParamType() {
        return new QueryParamType();
    }

    public DicomServerConfig.PrinterList.PrinterConfig createDicomServerConfigPrinterListPrinterConfig() {
        return new DicomServerConfig.PrinterList.PrinterConfig();
    }

    public MachineConfig createMachineConfig() {
        return new MachineConfig();
    }

    public MwlElementType createMwlElementType() {
        return new MwlElementType();
    }

    public SsoSettingsType createSsoSettingsType() {
        return new SsoSettingsType();
    }

    public IgnoredModalitiesType createIgnoredModalitiesType() {
        return new IgnoredModalitiesType();
    }

    public MwlDictIncType createMwlDictIncType() {
        return new MwlDictIncType();
    }

    public CdBurningSettingsType createCdBurningSettingsType() {
        return new CdBurningSettingsType();
    }

    public FontSizeType createFontSizeType() {
        return new FontSizeType();
    }

    public MachineConfig.TempDirSettings createMachineConfigTempDirSettings() {
        return new MachineConfig.TempDirSettings();
    }

    public MwlDatasetType createMwlDatasetType() {
        return new MwlDatasetType();
    }

    public TokenLibraryListType createTokenLibraryListType() {
        return new TokenLibraryListType();
    }

    public ComponentsType.ToolBarList createComponentsTypeToolBarList() {
        return new ComponentsType.ToolBarList();
    }

    public GuiSettingsType createGuiSettingsType() {
        return new GuiSettingsType();
    }

    public MwlScpConfig createMwlScpConfig() {
        return new MwlScpConfig();
    }

    public CommandServerJettyType createCommandServerJettyType() {
        return new CommandServerJettyType();
    }

    public ToolbarType.TbAllowedPositions createToolbarTypeTbAllowedPositions() {
        return new ToolbarType.TbAllowedPositions();
    }

    public DescriptionStatusSettingsType createDescriptionStatusSettingsType() {
        return new DescriptionStatusSettingsType();
    }

    public MwlScuConfig createMwlScuConfig() {
        return new MwlScuConfig();
    }

    /**
     * The returned PacsConfigType has all reference fields null, its int fields at 0 and
     * searchLocalized false. calledPort, for example, is 0 here, not 4006, because that schema
     * default is applied only while unmarshalling an empty element.
     */
    public PacsConfigType createPacsConfigType() {
        return new PacsConfigType();
    }

    public CharactersForbiddenInXMLConfigType createCharactersForbiddenInXMLConfigType() {
        return new CharactersForbiddenInXMLConfigType();
    }

    public MenuBarType createMenuBarType() {
        return new MenuBarType();
    }

    public DicomServerConfig.DatabaseConnections createDicomServerConfigDatabaseConnections() {
        return new DicomServerConfig.DatabaseConnections();
    }

    public MachineConfig.ScreenSettings.ModalityScreens.Binding createMachineConfigScreenSettingsModalityScreensBinding() {
        return new MachineConfig.ScreenSettings.ModalityScreens.Binding();
    }

    public MwlElementType.BindedDbField createMwlElementTypeBindedDbField() {
        return new MwlElementType.BindedDbField();
    }

    public HandlerManagerType createHandlerManagerType() {
        return new HandlerManagerType();
    }

    public MachineConfig.HotKeys createMachineConfigHotKeys() {
        return new MachineConfig.HotKeys();
    }

    public MachineConfig.LoginList createMachineConfigLoginList() {
        return new MachineConfig.LoginList();
    }

    public MachineConfig.HotKeys.Keystorke createMachineConfigHotKeysKeystorke() {
        return new MachineConfig.HotKeys.Keystorke();
    }

    /**
     * ImageSizeConfig starts with no list. Its getter creates an empty list on first call, so the
     * caller adds ModalityType entries through that getter rather than through a setter.
     */
    public PacsConfigType.ImageSizeConfig createPacsConfigTypeImageSizeConfig() {
        return new PacsConfigType.ImageSizeConfig();
    }

    public ToolbarType.Group createToolbarTypeGroup() {
        return new ToolbarType.Group();
    }

    public ComponentsType createComponentsType() {
        return new ComponentsType();
    }

    public SearchLimitLevelType createSearchLimitLevelType() {
        return new SearchLimitLevelType();
    }

    /**
     * All four key-element sets of the returned PatientDataKeySetType start null. Each one needs
     * its own MwlDatasetType assigned before the object satisfies the schema's required elements.
     */
    public PatientDataKeySetType createPatientDataKeySetType() {
        return new PatientDataKeySetType();
    }

    public DicomServerConfig.PrinterList createDicomServerConfigPrinterList() {
        return new DicomServerConfig.PrinterList();
    }

    public MachineConfig.PopupSettings createMachineConfigPopupSettings() {
        return new MachineConfig.PopupSettings();
    }

    public BtPanelType.BackgroundColor createBtPanelTypeBackgroundColor() {
        return new BtPanelType.BackgroundColor();
    }

    public ComparationSettingsType createComparationSettingsType() {
        return new ComparationSettingsType();
    }

    public ToolBarListType createToolBarListType() {
        return new ToolBarListType();
    }

    public UserConfig createUserConfig() {
        return new UserConfig();
    }

    public ScuNode createScuNode() {
        return new ScuNode();
    }

    public SslSettingsType createSslSettingsType() {
        return new SslSettingsType();
    }

    public TokenLibraryType createTokenLibraryType() {
        return new TokenLibraryType();
    }

    public ToolbarType.TbAllowedOrientations createToolbarTypeTbAllowedOrientations() {
        return new ToolbarType.TbAllowedOrientations();
    }

    /**
     * The returned settings have central and centralRef null, so they are written as no attributes
     * at all until set.
     */
    public PacsesCollaborationSettingsType createPacsesCollaborationSettingsType() {
        return new PacsesCollaborationSettingsType();
    }

    public MouseSettingsType createMouseSettingsType() {
        return new MouseSettingsType();
    }

    public DicomServerConfig.DescriptionServices createDicomServerConfigDescriptionServices() {
        return new DicomServerConfig.DescriptionServices();
    }

    public SsoTokenConfigListType createSsoTokenConfigListType() {
        return new SsoTokenConfigListType();
    }

    public ColorPaletteType createColorPaletteType() {
        return new ColorPaletteType();
    }

    /**
     * Modalities is the deepest nested type listed here, four classes down from MachineConfig. Its
     * method name carries all five class names.
     */
    public MachineConfig.ScreenSettings.ModalityScreens.Binding.Modalities createMachineConfigScreenSettingsModalityScreensBindingModalities() {
        return new MachineConfig.ScreenSettings.ModalityScreens.Binding.Modalities();
    }

    public ConstantQueryParamsType createConstantQueryParamsType() {
        return new ConstantQueryParamsType();
    }

    public DicomServerConfig.PrinterList.PrinterConfig.Settings createDicomServerConfigPrinterListPrinterConfigSettings() {
        return new DicomServerConfig.PrinterList.PrinterConfig.Settings();
    }

    public LicenseSettingsType createLicenseSettingsType() {
        return new LicenseSettingsType();
    }

    public DicomServerConfig.SourceConfig createDicomServerConfigSourceConfig() {
        return new DicomServerConfig.SourceConfig();
    }

    public MenuBatListType createMenuBatListType() {
        return new MenuBatListType();
    }

    public TagToRead createTagToRead() {
        return new TagToRead();
    }

    public DicomServerConfig.DatabaseConnections.Connection createDicomServerConfigDatabaseConnectionsConnection() {
        return new DicomServerConfig.DatabaseConnections.Connection();
    }

    public DicomServerConfig.DescriptionServices.Service createDicomServerConfigDescriptionServicesService() {
        return new DicomServerConfig.DescriptionServices.Service();
    }

    public AnonymizeDriver createAnonymizeDriver() {
        return new AnonymizeDriver();
    }

    /**
     * Color is the type of each of PaletteType's three background fields. Each create call gives a
     * separate Color, so values set on one do not show in another.
     */
    public Color createColor() {
        return new Color();
    }

    public MeListType createMeListType() {
        return new MeListType();
    }

    public DicomServerConfig.CommandServer createDicomServerConfigCommandServer() {
        return new DicomServerConfig.CommandServer();
    }

    public HandlerManagerType.AuthorizedNodes createHandlerManagerTypeAuthorizedNodes() {
        return new HandlerManagerType.AuthorizedNodes();
    }

    public MwlScpDriver createMwlScpDriver() {
        return new MwlScpDriver();
    }

    public ScpNode createScpNode() {
        return new ScpNode();
    }

}
