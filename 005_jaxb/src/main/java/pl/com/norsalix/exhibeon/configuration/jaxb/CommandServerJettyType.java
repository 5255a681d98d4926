/*
 * Holds two optional port numbers, httpPort and wsPort, written in that element order.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "commandServerJettyType", propOrder = { "httpPort",
        "wsPort" })
public class CommandServerJettyType {

    // Boxed Integer rather than int, so a missing element stays null and must be checked before
    // unboxing; no port range is checked here.
    protected Integer httpPort;
    protected Integer wsPort;

    public Integer getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(Integer value) {
        this.httpPort = value;
    }

    public Integer getWsPort() {
        return wsPort;
    }

    public void setWsPort(Integer value) {
        this.wsPort = value;
    }

}
