/*
 * The two callbacks that App sends to its hosting activity.
 */
package seldenor.BuildApkLib;

/**
 * Implemented by the activity that hosts App: told when the version check and the resource update
 * have finished.
 */
public interface IApp {
	public void OnCheckUpdateFinish();

	public void OnUpdateFinish();
}
