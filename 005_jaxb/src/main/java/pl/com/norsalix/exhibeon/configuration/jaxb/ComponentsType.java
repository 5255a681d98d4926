/*
 * Groups UI component settings as an optional button panel followed by the required menu-element
 * list, menu-bar list and toolbar list, in that element order. The toolbar list is a nested
 * anonymous wrapper whose only content is repeated toolbar entries, so callers reach them through
 * getToolBarList().getToolbar(). Each list object is held by reference and exposed through plain
 * getters and setters.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "componentsType", propOrder = {
        "btPanel",
        "meList",
        "menuBatList",
        "toolBarList"
})
public class ComponentsType {

    // Lacks the required flag that the three lists below carry, so it is null when the panel
    // element is absent.
    protected BtPanelType btPanel;
    @XmlElement(required = true)
    protected MeListType meList;
    @XmlElement(required = true)
    protected MenuBatListType menuBatList;
    // The getter returns null until this field is set or unmarshalled; getToolbar on the result
    // then creates its list lazily.
    @XmlElement(required = true)
    protected ToolBarList toolBarList;

    public BtPanelType getBtPanel() {
        return btPanel;
    }

    public void setBtPanel(BtPanelType value) {
        this.btPanel = value;
    }

    public MeListType getMeList() {
        return meList;
    }

    public void setMeList(MeListType value) {
        this.meList = value;
    }

    public MenuBatListType getMenuBatList() {
        return menuBatList;
    }

    public void setMenuBatList(MenuBatListType value) {
        this.menuBatList = value;
    }

    public ToolBarList getToolBarList() {
        return toolBarList;
    }

    public void setToolBarList(ToolBarList value) {
        this.toolBarList = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "toolbar"
    })
    public static class ToolBarList {

        protected List<ToolbarType> toolbar;

        // Creates the list on first call and returns it live; toolbars are added to it directly,
        // since there is no setter.
        public List<ToolbarType> getToolbar() {
            if (toolbar == null) {
                toolbar = new ArrayList<ToolbarType>();
            }
            return this.toolbar;
        }

    }

}
