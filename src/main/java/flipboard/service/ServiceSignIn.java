/*
 * signIn asks FlapClient to log in to the named service and hands the reply to a UserInfoCallback
 * for the user.
 */
package flipboard.service;

/**
 * Stand-in for signing in to a service again: there is no sign-in page. It tells the server the
 * user signed in to the service and takes the user info the server then replies with.
 */
class ServiceSignIn {

    static void signIn(User user, String service) {
        FlapClient.getInstance().login(service, new UserInfoCallback(user, null));
    }
}
