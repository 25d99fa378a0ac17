/*
 * Turns numeric result codes into user-facing text, mostly strings read from app resources through
 * the given Context. There are two independent tables: getErrorMessage covers a small set of error
 * numbers, and getResponseMessage covers a much larger set of response codes. The same number can
 * give different text in each table, so a caller must use the one that matches the code it holds.
 * Both are stateless chains of exact comparisons in which the first equal value wins, and each
 * falls back to a default string for unlisted codes.
 */
package bellatia.bravomobile.util;

import android.content.Context;

import bellatia.bravomobile.R;

/**
 * Holds no state. Both methods are static and use the Context only to resolve string resources, so
 * a null Context throws NullPointerException on any code that needs a resource.
 */
public class ResponseMessages {

    /**
     * Returns a detailed error message for this error number.
     */
    public static String getErrorMessage(int errorNo, Context context) {
        // Code 100 returns the literal "Approved" without reading a resource, so it is never
        // localized and needs no Context. Codes 400 and 401 give the same authentication message.
        // Both -1 and any unlisted number, such as 303 or 0, give the customer-service message.
        if (errorNo == 100)
            return "Approved";
        else if (errorNo == 200)
            return context.getString(R.string.validationErrors);
        else if (errorNo == 301)
            return context.getString(R.string.resetIPINExceeded);
        else if (errorNo == 302)
            return context.getString(R.string.youMustWait);
        else if (errorNo == 304)
            return context.getString(R.string.invalidCodeEntered);
        else if (errorNo == 305)
            return context.getString(R.string.transactionDeclinedInBackend);
        else if (errorNo == 307)
            return context.getString(R.string.exceededTheMaximumNumberOfCodeReEntries);
        else if (errorNo == 308)
            return context.getString(R.string.yourCodeExpired);
        else if (errorNo == 309)
            return context.getString(R.string.yourCodeUsedBefore);
        else if (errorNo == 310)
            return context.getString(R.string.otpNotGenerated);
        else if (errorNo == 312)
            return context.getString(R.string.dublicateTransactionId);
        else if (errorNo == 400)
            return context.getString(R.string.authenticationError);
        else if (errorNo == 401)
            return context.getString(R.string.authenticationError);
        else if (errorNo == 402)
            return context.getString(R.string.wrongCardInformation);
        else if (errorNo == 902)
            return context.getString(R.string.invalidPasswordEncryption);
        else if (errorNo == 903)
            return context.getString(R.string.invalidPINEncryption);
        else if (errorNo == 904)
            return context.getString(R.string.invalidOTPEncryption);
        else if (errorNo == -1)
            return context.getString(R.string.pleaseCallCustomerService);
        else
            return context.getString(R.string.pleaseCallCustomerService);
    }

    /**
     * Just returns a nice message for this responseCode.
     */
    public static String getResponseMessage(int responseCode, Context context) {

        // Here code 1, not 100, is the approved case, again as a literal English string, while 100
        // maps to its own resource. Each branch tests one exact value with no range logic, so gaps
        // such as 113, 206 or 919 fall through to the unknown-response string, as does any
        // negative code other than -1 and -5. Because the tests are exact, the order of the
        // branches does not change the result: the 500 codes sit after the 600 codes and still map
        // as expected.
        if (responseCode == 1)
            return "Approved";
        else if (responseCode == 100)
           return context.getString(R.string.response100);
        else if (responseCode == 101)
            return context.getString(R.string.response101);
        else if (responseCode == 102)
            return context.getString(R.string.response102);
        else if (responseCode == 103)
            return context.getString(R.string.response103);
        else if (responseCode == 104)
            return context.getString(R.string.response104);
        else if (responseCode == 105)
            return context.getString(R.string.response105);
        else if (responseCode == 106)
            return context.getString(R.string.response106);
        else if (responseCode == 107)
            return context.getString(R.string.response107);
        else if (responseCode == 108)
            return context.getString(R.string.response108);
        else if (responseCode == 109)
            return context.getString(R.string.response109);
        else if (responseCode == 110)
            return context.getString(R.string.response110);
        else if (responseCode == 111)
            return context.getString(R.string.response111);
        else if (responseCode == 112)
            return context.getString(R.string.response112);
        else if (responseCode == 200)
            return context.getString(R.string.response200);
        else if (responseCode == 201)
            return context.getString(R.string.response201);
        else if (responseCode == 202)
            return context.getString(R.string.response202);
        else if (responseCode == 203)
            return context.getString(R.string.response203);
        else if (responseCode == 204)
            return context.getString(R.string.response204);
        else if (responseCode == 205)
            return context.getString(R.string.response205);
        else if (responseCode == 300)
            return context.getString(R.string.response300);
        else if (responseCode == 301)
            return context.getString(R.string.response301);
        else if (responseCode == 302)
            return context.getString(R.string.response302);
        else if (responseCode == 303)
            return context.getString(R.string.response303);
        else if (responseCode == 304)
            return context.getString(R.string.response304);
        else if (responseCode == 305)
            return context.getString(R.string.response305);
        else if (responseCode == 306)
            return context.getString(R.string.response306);
        else if (responseCode == 307)
            return context.getString(R.string.response307);
        else if (responseCode == 308)
            return context.getString(R.string.response308);
        else if (responseCode == 309)
            return context.getString(R.string.response309);
        else if (responseCode == 310)
            return context.getString(R.string.response310);
        else if (responseCode == 311)
            return context.getString(R.string.response311);
        else if (responseCode == 312)
            return context.getString(R.string.response312);
        else if (responseCode == 400)
            return context.getString(R.string.response400);
        else if (responseCode == 401)
            return context.getString(R.string.response401);
        else if (responseCode == 600)
            return context.getString(R.string.response600);
        else if (responseCode == 601)
            return context.getString(R.string.response601);
        else if (responseCode == 602)
            return context.getString(R.string.response602);
        else if (responseCode == 603)
            return context.getString(R.string.response603);
        else if (responseCode == 604)
            return context.getString(R.string.response604);
        else if (responseCode == 605)
            return context.getString(R.string.response605);
        else if (responseCode == 606)
            return context.getString(R.string.response606);
        else if (responseCode == 607)
            return context.getString(R.string.response607);
        else if (responseCode == 608)
            return context.getString(R.string.response608);
        else if (responseCode == 609)
            return context.getString(R.string.response609);
        else if (responseCode == 610)
            return context.getString(R.string.response610);
        else if (responseCode == 611)
            return context.getString(R.string.response611);
        else if (responseCode == 612)
            return context.getString(R.string.response612);
        else if (responseCode == 613)
            return context.getString(R.string.response613);
        else if (responseCode == 614)
            return context.getString(R.string.response614);
        else if (responseCode == 615)
            return context.getString(R.string.response615);
        else if (responseCode == 616)
            return context.getString(R.string.response616);
        else if (responseCode == 617)
            return context.getString(R.string.response617);
        else if (responseCode == 618)
            return context.getString(R.string.response618);
        else if (responseCode == 619)
            return context.getString(R.string.response619);
        else if (responseCode == 620)
            return context.getString(R.string.response620);
        else if (responseCode == 621)
            return context.getString(R.string.response621);
        else if (responseCode == 622)
            return context.getString(R.string.response622);
        else if (responseCode == 623)
            return context.getString(R.string.response623);
        else if (responseCode == 624)
            return context.getString(R.string.response624);
        else if (responseCode == 625)
            return context.getString(R.string.response625);
        else if (responseCode == 626)
            return context.getString(R.string.response626);
        else if (responseCode == 627)
            return context.getString(R.string.response627);
        else if (responseCode == 628)
            return context.getString(R.string.response628);
        else if (responseCode == 629)
            return context.getString(R.string.response629);
        else if (responseCode == 630)
            return context.getString(R.string.response630);
        else if (responseCode == 631)
            return context.getString(R.string.response631);
        else if (responseCode == 632)
            return context.getString(R.string.response632);
        else if (responseCode == 633)
            return context.getString(R.string.response633);
        else if (responseCode == 634)
            return context.getString(R.string.response634);
        else if (responseCode == 635)
            return context.getString(R.string.response635);
        else if (responseCode == 636)
            return context.getString(R.string.respone636);
        else if (responseCode == 637)
            return context.getString(R.string.response637);
        else if (responseCode == 638)
            return context.getString(R.string.response638);
        else if (responseCode == 639)
            return context.getString(R.string.response639);
        else if (responseCode == 500)
            return context.getString(R.string.response500);
        else if (responseCode == 501)
            return context.getString(R.string.response501);
        else if (responseCode == 502)
            return context.getString(R.string.response502);
        else if (responseCode == 503)
            return context.getString(R.string.response503);
        else if (responseCode == 504)
            return context.getString(R.string.response504);
        else if (responseCode == 505)
            return context.getString(R.string.response505);
        else if (responseCode == 506)
            return context.getString(R.string.response506);
        else if (responseCode == 507)
            return context.getString(R.string.response507);
        else if (responseCode == 508)
            return context.getString(R.string.response508);
        else if (responseCode == 700)
            return context.getString(R.string.response700);
        else if (responseCode == 900)
            return context.getString(R.string.response900);
        else if (responseCode == 901)
            return context.getString(R.string.response901);
        else if (responseCode == 902)
            return context.getString(R.string.response902);
        else if (responseCode == 903)
            return context.getString(R.string.response903);
        else if (responseCode == 904)
            return context.getString(R.string.response904);
        else if (responseCode == 905)
            return context.getString(R.string.response905);
        else if (responseCode == 906)
            return context.getString(R.string.response906);
        else if (responseCode == 907)
            return context.getString(R.string.response907);
        else if (responseCode == 918)
            return context.getString(R.string.response918);
        else if (responseCode == 925)
            return context.getString(R.string.response925);
        else if (responseCode == 926)
            return context.getString(R.string.response926);
        else if (responseCode == 927)
            return context.getString(R.string.response927);
        else if (responseCode == 929)
            return context.getString(R.string.response929);
        else if (responseCode == 930)
            return context.getString(R.string.response930);
        else if (responseCode == 931)
            return context.getString(R.string.response931);
        else if (responseCode == 932)
            return context.getString(R.string.response932);
        else if (responseCode == 933)
            return context.getString(R.string.response933);
        else if (responseCode == 934)
            return context.getString(R.string.response934);
        else if (responseCode == 935)
            return context.getString(R.string.response935);
        else if (responseCode == 936)
            return context.getString(R.string.response936);
        else if (responseCode == 937)
            return context.getString(R.string.response937);
        else if (responseCode == 938)
            return context.getString(R.string.response938);
        else if (responseCode == 939)
            return context.getString(R.string.response939);
        else if (responseCode == 940)
            return context.getString(R.string.response940);
        else if (responseCode == 941)
            return context.getString(R.string.response941);
        else if (responseCode == 942)
            return context.getString(R.string.response942);
        else if (responseCode == 943)
            return context.getString(R.string.reponse43);
        else if (responseCode == 944)
            return context.getString(R.string.response44);
        else if (responseCode == 945)
            return context.getString(R.string.response45);
        else if (responseCode == 946)
            return context.getString(R.string.response46);
        else if (responseCode == 947)
            return context.getString(R.string.response47);
        else if (responseCode == 948)
            return context.getString(R.string.response48);
        else if (responseCode == 949)
            return context.getString(R.string.response49);
        else if (responseCode == 950)
            return context.getString(R.string.response50);
        else if (responseCode == 951)
            return context.getString(R.string.response51);
        else if (responseCode == 952)
            return context.getString(R.string.response52);
        else if (responseCode == 953)
            return context.getString(R.string.response53);
        else if (responseCode == 954)
            return context.getString(R.string.response54);
        else if (responseCode == 955)
            return context.getString(R.string.response55);
        else if (responseCode == 956)
            return context.getString(R.string.response56);
        else if (responseCode == 957)
            return context.getString(R.string.response57);
        else if (responseCode == 958)
            return context.getString(R.string.response58);
        else if (responseCode == 959)
            return context.getString(R.string.response59);
        else if (responseCode == 960)
            return context.getString(R.string.response60);
        else if (responseCode == 961)
            return context.getString(R.string.response61);
        else if (responseCode == 962)
            return context.getString(R.string.response62);
        else if (responseCode == 999)
            return context.getString(R.string.response999);
        else if (responseCode == -1)
            return context.getString(R.string.responseMinus1);
        else if (responseCode == -5)
            return context.getString(R.string.paymentSuccessTranInfoFailResponse);
        else
            return context.getString(R.string.responsesUnknown);
    }

}
