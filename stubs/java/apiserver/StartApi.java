package apiserver;

/** Server replacement: StartApi endpoints. */
class StartApi {
	static void register() {
	}
}
