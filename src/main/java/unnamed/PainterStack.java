/*
 * Static stack of painters, where current peeks at the top. The stack is created on the first
 * push, so current and pop need an earlier push.
 */
package unnamed;

import java.util.Stack;

public class PainterStack extends Component {

	private static Stack painterStack;
	
	public static CanvasPainter current() {
		return (CanvasPainter)painterStack.peek();
	}

	public static void push(CanvasPainter p) {
		// check stack
		if (painterStack == null) painterStack = new Stack(); 
		painterStack.push(p);
	}

	public static void pop() {
		painterStack.pop();
	}

}
