/*
 * Configures how incoming associations are accepted. It holds a flag for verifying the called AE
 * title, a list of accepted called AE titles, and an AuthorizedNodes element wrapping the ScuNode
 * entries. Unmarshalling fills the fields directly, while code reads or extends both lists through
 * lazily created getters that never return null.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HandlerManagerType", propOrder = {"verifyCalledAet", "acceptedCalledAet", "authorizedNodes"})
public class HandlerManagerType {

    // A primitive boolean, so a missing VerifyCalledAet element means false. Nothing in this class
    // ties the flag to the acceptedCalledAet list.
    @XmlElement(name = "VerifyCalledAet")
    protected boolean verifyCalledAet;
    // Each repeated AcceptedCalledAet element becomes one string, in document order. Duplicates
    // are kept as they are.
    @XmlElement(name = "AcceptedCalledAet")
    protected List<String> acceptedCalledAet;
    @XmlElement(name = "AuthorizedNodes", required = true)
    protected HandlerManagerType.AuthorizedNodes authorizedNodes;

    public boolean isVerifyCalledAet() {
        return verifyCalledAet;
    }

    public void setVerifyCalledAet(boolean value) {
        this.verifyCalledAet = value;
    }

    // Creates the list on first call and returns it by reference, so an unconfigured object yields
    // an empty list, not null.
    public List<String> getAcceptedCalledAet() {
        if (acceptedCalledAet == null) {
            acceptedCalledAet = new ArrayList<>();
        }
        return this.acceptedCalledAet;
    }

    public HandlerManagerType.AuthorizedNodes getAuthorizedNodes() {
        return authorizedNodes;
    }

    public void setAuthorizedNodes(HandlerManagerType.AuthorizedNodes value) {
        this.authorizedNodes = value;
    }

    // An anonymous wrapper type whose only content is zero or more ScuNode elements.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"scuNode"})
    public static class AuthorizedNodes {

        @XmlElement(name = "ScuNode")
        protected List<ScuNode> scuNode;

        public List<ScuNode> getScuNode() {
            if (scuNode == null) {
                scuNode = new ArrayList<>();
            }
            return this.scuNode;
        }

    }

}
