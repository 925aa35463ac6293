/*
 * One HTTP step of a SmartRequestTask, returning its status and an optional result.
 */
package unnamed;

public interface Subtask {

	StatusCode execute(SmartRequestHelper smartRequestHelper);

	Object getResult();
}
