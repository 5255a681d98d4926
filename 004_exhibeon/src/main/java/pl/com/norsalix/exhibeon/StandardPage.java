/*
 * Adds no members, so all behaviour comes from BaseView.
 */
package pl.com.norsalix.exhibeon;

public class StandardPage extends BaseView {
}
