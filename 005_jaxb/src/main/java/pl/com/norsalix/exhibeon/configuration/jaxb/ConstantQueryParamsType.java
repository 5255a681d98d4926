/*
 * Wraps a repeated queryParam element as a list of QueryParamType entries.
 */
package pl.com.norsalix.exhibeon.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConstantQueryParamsType", propOrder = {
        "queryParam"
})
public class ConstantQueryParamsType {

    protected List<QueryParamType> queryParam;

    // Returns the live list and creates it on first call, so an absent element gives an empty list
    // rather than null.
    public List<QueryParamType> getQueryParam() {
        if (queryParam == null) {
            queryParam = new ArrayList<QueryParamType>();
        }
        return this.queryParam;
    }

}
