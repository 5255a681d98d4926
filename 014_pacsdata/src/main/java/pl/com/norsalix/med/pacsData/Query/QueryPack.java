package pl.com.norsalix.med.pacsData.Query;

import pl.com.norsalix.med.pacsData.Pack;

/** The results of one search over several PACS: one query source each. */
public class QueryPack extends Pack {
}
