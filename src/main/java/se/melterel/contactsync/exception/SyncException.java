/*
 * Checked exception that carries a required Error category along with the usual message and cause.
 * Each constructor rejects a null category with IllegalArgumentException, and when no detail
 * message is given the message becomes the category's constant name. The nested Error enum pairs
 * each category with a weight and an int status code, most of them copied from SyncMLErrorCodes.
 * getGenericError turns a raw 4xx or 5xx SyncML status into its SyncMLErr constant and falls back
 * to Unspecified for any other number.
 */
package se.melterel.contactsync.exception;

import java.util.HashMap;

public class SyncException extends Exception {
    private static final long serialVersionUID = 8657246167176244407L;
    /**
     * Never null once construction finishes, because every constructor throws before this
     * assignment when given null; getError simply returns it.
     */
    private final Error error;

    public SyncException(final Error error) {
        // The call to super must come first, so the message is built before the null check;
        // String.valueOf does not throw on null, which lets the check below raise
        // IllegalArgumentException instead. For a valid value the message is the constant name,
        // e.g. "StoreError" for a plain new StoreException().
        super(String.valueOf(error));
        if(null == error) {
            throw new IllegalArgumentException();
        }

        this.error = error;
    }

    /**
     * Exception keeps the message and cause as given; only the category is checked here.
     */
    public SyncException(final Error error, final String detailMessage,
                         final Throwable throwable) {
        super(detailMessage, throwable);
        if(null == error) {
            throw new IllegalArgumentException();
        }
        this.error = error;
    }

    public SyncException(final Error error, final String detailMessage) {
        super(detailMessage);
        if(null == error) {
            throw new IllegalArgumentException();
        }
        this.error = error;
    }

    /**
     * As in the one-argument form, the message is the constant name, e.g. "TransportError", rather
     * than the cause's own message, and the cause is attached alongside it.
     */
    public SyncException(final Error error, final Throwable throwable) {
        super(String.valueOf(error), throwable);
        if(null == error) {
            throw new IllegalArgumentException();
        }
        this.error = error;

    }

    public Error getError() {
        return error;
    }

    /**
     * Because it is named Error, this member type hides java.lang.Error inside SyncException and
     * its subclasses, which is why StoreException can write Error.StoreError. Each constant holds
     * a weight and an int code; the enum only stores and returns weights and never compares them
     * itself.
     */
    public enum Error {
        /**
         * A weight of -1 is the lowest in the enum, one below Unspecified's 0; the code is 200,
         * taken from SyncMLErrorCodes.Ok.
         */
        NoError(-1, SyncMLErrorCodes.Ok),
        Unspecified(0, SyncMLErrorCodes.Failed),
        /**
         * Aborted and Suspended share the largest possible int weight, so no constant is
         * numerically heavier, and they pass -1 as their code through the int constructor.
         */
        Aborted(Integer.MAX_VALUE, -1),
        Suspended(Integer.MAX_VALUE, -1),
        // Heavier than AuthenticationRequired (set on each retry), so running out of retries ends with it.
        AuthenticationFailed(2000, SyncMLErrorCodes.InvalidCredentials),
        AuthenticationRequired(1000, SyncMLErrorCodes.MissingCredentials),
        AuthenticationUnknown(500, SyncMLErrorCodes.NotImplemented),
        ServerError(100, SyncMLErrorCodes.Failed),
        /**
         * At 10000 and 20000 these two are the heaviest weights below Integer.MAX_VALUE, above the
         * 9999 shared by every SyncMLErr constant.
         */
        ServerErrorUnsupportedVersion(10000, SyncMLErrorCodes.DTDVersionUnsupported),
        ServerErrorUnsupportedProtocol(20000, SyncMLErrorCodes.ProtocolVersionNotSupported),
        /**
         * Shares weight 2000 with AuthenticationFailed and TransportURIMalformed, so weight alone
         * does not order these three; its code is 101, from InProgress.
         */
        ServerBusy(2000, SyncMLErrorCodes.InProgress),
        ClientError(50, SyncMLErrorCodes.BadRequest),
        /**
         * RepresentationError and TransportError tie at weight 30 and both report -1 as their
         * code, as do TransportURIMalformed and TransportRedirect below.
         */
        RepresentationError(30, -1),
        TransportError(30, -1),
        TransportURIMalformed(2000, -1),
        TransportRedirect(200, -1),
        /**
         * Passes 515 straight through the int constructor; SyncMLErrorCodes has no constant with
         * that number, so SyncMLErrorCodes.valueOf(getCode()) throws for this value.
         */
        StoreError(200, 515),
        StoreRequired(3000, SyncMLErrorCodes.GatewayTimeout),
        StoreFailed(400, SyncMLErrorCodes.Failed),
        StoreMalformedItemReceived(20, SyncMLErrorCodes.UnsupportedMediaType),
        /**
         * Each SyncMLErr constant from here on has weight 9999 and the code of the
         * SyncMLErrorCodes entry with the same number, e.g. SyncMLErr404 gets 404 from NotFound;
         * there is no SyncMLErr509 or SyncMLErr515.
         */
        SyncMLErr400(9999, SyncMLErrorCodes.BadRequest),
        SyncMLErr401(9999, SyncMLErrorCodes.InvalidCredentials),
        SyncMLErr402(9999, SyncMLErrorCodes.PaymentNeeded),
        SyncMLErr403(9999, SyncMLErrorCodes.Forbidden),
        SyncMLErr404(9999, SyncMLErrorCodes.NotFound),
        SyncMLErr405(9999, SyncMLErrorCodes.NotAllowed),
        SyncMLErr406(9999, SyncMLErrorCodes.OptionalNotSupported),
        SyncMLErr407(9999, SyncMLErrorCodes.MissingCredentials),
        SyncMLErr408(9999, SyncMLErrorCodes.RequestTimeout),
        SyncMLErr409(9999, SyncMLErrorCodes.Conflict),
        SyncMLErr410(9999, SyncMLErrorCodes.Gone),
        SyncMLErr411(9999, SyncMLErrorCodes.SizeRequired),
        SyncMLErr412(9999, SyncMLErrorCodes.Incomplete),
        SyncMLErr413(9999, SyncMLErrorCodes.EntityTooLarge),
        SyncMLErr414(9999, SyncMLErrorCodes.URITooLong),
        SyncMLErr415(9999, SyncMLErrorCodes.UnsupportedMediaType),
        SyncMLErr416(9999, SyncMLErrorCodes.RequestedSizeTooBig),
        SyncMLErr417(9999, SyncMLErrorCodes.RetryLater),
        SyncMLErr418(9999, SyncMLErrorCodes.AlreadyExists),
        SyncMLErr419(9999, SyncMLErrorCodes.ResolvedServerWins),
        SyncMLErr420(9999, SyncMLErrorCodes.DeviceFull),
        SyncMLErr421(9999, SyncMLErrorCodes.UnknownSearchGrammar),
        SyncMLErr422(9999, SyncMLErrorCodes.BadCGIScript),
        SyncMLErr423(9999, SyncMLErrorCodes.SoftDeleteConflict),
        SyncMLErr424(9999, SyncMLErrorCodes.SizeMismatch),
        SyncMLErr425(9999, SyncMLErrorCodes.PermissionDenied),
        SyncMLErr426(9999, SyncMLErrorCodes.PartialItemNotAccepted),
        SyncMLErr427(9999, SyncMLErrorCodes.ItemNotEmpty),
        SyncMLErr428(9999, SyncMLErrorCodes.MoveFailed),
        SyncMLErr500(9999, SyncMLErrorCodes.Failed),
        SyncMLErr501(9999, SyncMLErrorCodes.NotImplemented),
        SyncMLErr502(9999, SyncMLErrorCodes.BadGateway),
        SyncMLErr503(9999, SyncMLErrorCodes.ServiceUnavailable),
        SyncMLErr504(9999, SyncMLErrorCodes.GatewayTimeout),
        SyncMLErr505(9999, SyncMLErrorCodes.DTDVersionUnsupported),
        SyncMLErr506(9999, SyncMLErrorCodes.ProcessingError),
        SyncMLErr507(9999, SyncMLErrorCodes.AtomicFailed),
        SyncMLErr508(9999, SyncMLErrorCodes.RefreshRequired),
        SyncMLErr510(9999, SyncMLErrorCodes.DataStoreFailure),
        SyncMLErr511(9999, SyncMLErrorCodes.ServerFailure),
        SyncMLErr512(9999, SyncMLErrorCodes.SynchronizationFailed),
        SyncMLErr513(9999, SyncMLErrorCodes.ProtocolVersionNotSupported),
        SyncMLErr514(9999, SyncMLErrorCodes.FailureOperationCancelled),
        SyncMLErr516(9999, SyncMLErrorCodes.AtomicRollbackFailed),
        SyncMLErr517(9999, SyncMLErrorCodes.AtomicResponseTooLarge),
        ;

        /**
         * Table from a raw status number to its SyncMLErr constant. As a static field of the enum
         * it is set up after all constants exist and is then filled once by the block below with
         * 45 entries, where each key equals getCode() of its value.
         */
        private static final HashMap<Integer,Error> GENERIC_ERRORS = new HashMap<Integer, Error>();
        static {
            GENERIC_ERRORS.put(400, SyncMLErr400);
            GENERIC_ERRORS.put(401, SyncMLErr401);
            GENERIC_ERRORS.put(402, SyncMLErr402);
            GENERIC_ERRORS.put(403, SyncMLErr403);
            GENERIC_ERRORS.put(404, SyncMLErr404);
            GENERIC_ERRORS.put(405, SyncMLErr405);
            GENERIC_ERRORS.put(406, SyncMLErr406);
            GENERIC_ERRORS.put(407, SyncMLErr407);
            GENERIC_ERRORS.put(408, SyncMLErr408);
            GENERIC_ERRORS.put(409, SyncMLErr409);
            GENERIC_ERRORS.put(410, SyncMLErr410);
            GENERIC_ERRORS.put(411, SyncMLErr411);
            GENERIC_ERRORS.put(412, SyncMLErr412);
            GENERIC_ERRORS.put(413, SyncMLErr413);
            GENERIC_ERRORS.put(414, SyncMLErr414);
            GENERIC_ERRORS.put(415, SyncMLErr415);
            GENERIC_ERRORS.put(416, SyncMLErr416);
            GENERIC_ERRORS.put(417, SyncMLErr417);
            GENERIC_ERRORS.put(418, SyncMLErr418);
            GENERIC_ERRORS.put(419, SyncMLErr419);
            GENERIC_ERRORS.put(420, SyncMLErr420);
            GENERIC_ERRORS.put(421, SyncMLErr421);
            GENERIC_ERRORS.put(422, SyncMLErr422);
            GENERIC_ERRORS.put(423, SyncMLErr423);
            GENERIC_ERRORS.put(424, SyncMLErr424);
            GENERIC_ERRORS.put(425, SyncMLErr425);
            GENERIC_ERRORS.put(426, SyncMLErr426);
            GENERIC_ERRORS.put(427, SyncMLErr427);
            GENERIC_ERRORS.put(428, SyncMLErr428);
            GENERIC_ERRORS.put(500, SyncMLErr500);
            GENERIC_ERRORS.put(501, SyncMLErr501);
            GENERIC_ERRORS.put(502, SyncMLErr502);
            GENERIC_ERRORS.put(503, SyncMLErr503);
            GENERIC_ERRORS.put(504, SyncMLErr504);
            GENERIC_ERRORS.put(505, SyncMLErr505);
            GENERIC_ERRORS.put(506, SyncMLErr506);
            GENERIC_ERRORS.put(507, SyncMLErr507);
            GENERIC_ERRORS.put(508, SyncMLErr508);
            GENERIC_ERRORS.put(510, SyncMLErr510);
            GENERIC_ERRORS.put(511, SyncMLErr511);
            GENERIC_ERRORS.put(512, SyncMLErr512);
            GENERIC_ERRORS.put(513, SyncMLErr513);
            GENERIC_ERRORS.put(514, SyncMLErr514);
            GENERIC_ERRORS.put(516, SyncMLErr516);
            GENERIC_ERRORS.put(517, SyncMLErr517);
        }

        /**
         * Higher means heavier, as the comment above AuthenticationFailed relies on; only read
         * back through getWeight.
         */
        private final int weight;
        /**
         * A SyncML status number, or -1 for the constants built with it, such as Aborted and
         * TransportError.
         */
        private final int code;

        /**
         * Keeps only the number, e.g. SyncMLErrorCodes.Failed becomes 500, so getCode returns a
         * plain int and not the SyncMLErrorCodes constant.
         */
        Error(final int weight, final SyncMLErrorCodes code) {
            this(weight, code.code());
        }

        /**
         * Called directly by the constants whose code is -1 or 515, and by the constructor above
         * once it has taken the number.
         */
        Error(final int weight, final int code) {
            this.weight = weight;
            this.code = code;
        }

        public int getWeight() {
            return weight;
        }

        public int getCode() {
            return code;
        }

        /**
         * Turns a raw status into its SyncMLErr constant: 404 gives SyncMLErr404, while a number
         * outside the table, such as 200, 509 or 515, gives Unspecified (weight 0, code 500). It
         * never returns null.
         */
        public static Error getGenericError(int syncml) {
            Error result = Unspecified;
            // containsKey guards the get, so an absent key leaves the Unspecified default in place
            // instead of yielding null.
            if(GENERIC_ERRORS.containsKey(Integer.valueOf(syncml))) {
                result = GENERIC_ERRORS.get(Integer.valueOf(syncml));
            }
            return result;
        }
    }
}
