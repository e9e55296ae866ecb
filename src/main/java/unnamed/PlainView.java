/*
 * Component subclass that declares no members and inherits all its behaviour from Component.
 */
package unnamed;

public class PlainView extends Component {

}
