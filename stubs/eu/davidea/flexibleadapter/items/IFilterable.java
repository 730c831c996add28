// Stands in for FlexibleAdapter 5.0 (eu.davidea:flexible-adapter): an item that can be matched by the search text.
package eu.davidea.flexibleadapter.items;

public interface IFilterable {

    /**
     * constraint is the adapter's search text, trimmed and lower-cased.
     */
    boolean filter(String constraint);
}
