package apiserver;

/** Server replacement: UserApi endpoints. */
class UserApi {
	static void register() {
	}
}
