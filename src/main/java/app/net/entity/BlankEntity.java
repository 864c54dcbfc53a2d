package app.net.entity;

/**
 * The result of SendVerifyCodeTask: only the code and message.
 */
public class BlankEntity extends HttpEntity {
}
