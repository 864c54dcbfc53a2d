package app.net.entity;

/**
 * The result of SendVerifyCodeTask: only the code and message.
 */
public class SendVerifyCodeEntity extends HttpEntity {
}
