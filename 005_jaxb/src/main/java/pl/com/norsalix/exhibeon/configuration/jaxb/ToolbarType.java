package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds fields directly, so the getters and setters are not used during unmarshalling. The
 * propOrder list fixes the child element order on output and must name every mapped field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "toolbarType", propOrder = {
    "tbPosition",
    "tbLayout",
    "tbWidth",
    "tbHeight",
    "tbAllowedOrientations",
    "tbAllowedPositions",
    "btWidth",
    "btHeight",
    "group"
})
public class ToolbarType {

    @XmlElement(required = true)
    protected String tbPosition;
    // Typed as Object, so JAXB keeps whatever it finds (often a DOM element) and callers must
    // inspect it themselves.
    @XmlElement(required = true)
    protected Object tbLayout;
    // Primitive int, so a missing element reads as 0, not null. Nothing here rejects zero or
    // negative sizes.
    protected int tbWidth;
    protected int tbHeight;
    @XmlElement(required = true)
    protected ToolbarType.TbAllowedOrientations tbAllowedOrientations;
    @XmlElement(required = true)
    protected ToolbarType.TbAllowedPositions tbAllowedPositions;
    protected int btWidth;
    protected int btHeight;
    // Has no setter. Callers fill it through getGroup(), and JAXB adds items to the same list.
    protected List<ToolbarType.Group> group;
    // The attributes are not in propOrder because propOrder orders child elements only. visible is
    // kept as a raw String, so callers must parse it themselves.
    @XmlAttribute(required = true)
    protected String visible;
    @XmlAttribute(required = true)
    protected String name;


    public String getTbPosition() {
        return tbPosition;
    }


    public void setTbPosition(String value) {
        this.tbPosition = value;
    }


    public Object getTbLayout() {
        return tbLayout;
    }


    public void setTbLayout(Object value) {
        this.tbLayout = value;
    }


    public int getTbWidth() {
        return tbWidth;
    }


    public void setTbWidth(int value) {
        this.tbWidth = value;
    }


    public int getTbHeight() {
        return tbHeight;
    }


    public void setTbHeight(int value) {
        this.tbHeight = value;
    }


    public ToolbarType.TbAllowedOrientations getTbAllowedOrientations() {
        return tbAllowedOrientations;
    }


    public void setTbAllowedOrientations(ToolbarType.TbAllowedOrientations value) {
        this.tbAllowedOrientations = value;
    }


    public ToolbarType.TbAllowedPositions getTbAllowedPositions() {
        return tbAllowedPositions;
    }


    public void setTbAllowedPositions(ToolbarType.TbAllowedPositions value) {
        this.tbAllowedPositions = value;
    }


    public int getBtWidth() {
        return btWidth;
    }


    public void setBtWidth(int value) {
        this.btWidth = value;
    }


    public int getBtHeight() {
        return btHeight;
    }


    public void setBtHeight(int value) {
        this.btHeight = value;
    }


    // Creates the list on first call and returns the same list after that, so changes to it go
    // straight into the object. This never returns null, even when no group elements were read.
    public List<ToolbarType.Group> getGroup() {
        if (group == null) {
            group = new ArrayList<ToolbarType.Group>();
        }
        return this.group;
    }


    public String getVisible() {
        return visible;
    }


    public void setVisible(String value) {
        this.visible = value;
    }


    public String getName() {
        return name;
    }


    public void setName(String value) {
        this.name = value;
    }

    // Anonymous type, so group has no named XML type of its own and exists only inside
    // toolbarType.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "grName",
        "grPosition",
        "component"
    })
    public static class Group {

        @XmlElement(required = true)
        protected String grName;
        @XmlElement(required = true)
        protected String grPosition;
        protected List<String> component;

        /**
         * Gets the value of the grName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getGrName() {
            return grName;
        }

        /**
         * Sets the value of the grName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setGrName(String value) {
            this.grName = value;
        }

        /**
         * Gets the value of the grPosition property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getGrPosition() {
            return grPosition;
        }

        /**
         * Sets the value of the grPosition property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setGrPosition(String value) {
            this.grPosition = value;
        }

        /**
         * Gets the value of the component property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the component property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getComponent().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         *
         *
         */
        public List<String> getComponent() {
            // Never returns null. An empty list means that no component entries were given.
            if (component == null) {
                component = new ArrayList<String>();
            }
            return this.component;
        }

    }

    // required on a primitive boolean only affects schema checks. If the attribute is absent when
    // unmarshalling, the field stays false.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TbAllowedOrientations {

        /**
         * Both flags may be true or both false, and nothing here forces at least one to be set.
         */
        @XmlAttribute(required = true)
        protected boolean horizontal;
        @XmlAttribute(required = true)
        protected boolean vertical;


        public boolean isHorizontal() {
            return horizontal;
        }


        public void setHorizontal(boolean value) {
            this.horizontal = value;
        }


        public boolean isVertical() {
            return vertical;
        }


        public void setVertical(boolean value) {
            this.vertical = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TbAllowedPositions {

        /**
         * Each side is a separate flag, so any combination, including none, can be stored.
         */
        @XmlAttribute(required = true)
        protected boolean east;
        @XmlAttribute(required = true)
        protected boolean west;
        @XmlAttribute(required = true)
        protected boolean south;
        @XmlAttribute(required = true)
        protected boolean north;


        public boolean isEast() {
            return east;
        }


        public void setEast(boolean value) {
            this.east = value;
        }


        public boolean isWest() {
            return west;
        }


        public void setWest(boolean value) {
            this.west = value;
        }


        public boolean isSouth() {
            return south;
        }


        public void setSouth(boolean value) {
            this.south = value;
        }


        public boolean isNorth() {
            return north;
        }


        public void setNorth(boolean value) {
            this.north = value;
        }

    }

}
