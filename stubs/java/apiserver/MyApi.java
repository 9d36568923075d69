package apiserver;

/** Server replacement: MyApi endpoints. */
class MyApi {
	static void register() {
	}
}
