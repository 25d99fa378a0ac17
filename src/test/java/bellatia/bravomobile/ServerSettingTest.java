package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.UUID;

import bellatia.bravomobile.model.IpinGenerationRequest;
import bellatia.bravomobile.model.IpinGenerationResponse;
import bellatia.bravomobile.model.PubKeyRequest;
import bellatia.bravomobile.model.PubKeyResponse;
import bellatia.bravomobile.stub.PaymentServer;
import bellatia.bravomobile.util.CryptoUtil;

/** The app's own public-key request and PIN encryption, sent through the server setting to the stand-in. */
public class ServerSettingTest extends StandInTest {


    @Test
    public void publicKeyComesFromTheStandInAndItReadsThePinBlock() throws Exception {
        String uuid = UUID.randomUUID().toString();
        // The address is one of the app's own that the setting must redirect.
        PubKeyResponse reply = new PubKeyRequest("istIPM-100", "161226101500", uuid)
                .runPubkey("https://payments.example/consumer/getPublicKey");

        String walletKey = PaymentServer.publicKeyBase64(server.walletKeys());
        assertEquals(walletKey, reply.getPubKeyValue());

        String block = new CryptoUtil().encryptRsa("1234", reply.getPubKeyValue(), uuid);
        assertEquals("1234", server.readBlock(block, server.walletKeys(), uuid));
    }

    @Test
    public void anHttpErrorOnTheIpinRequestIsAFailureNotANull() throws Exception {
        // The stand-in answers 404 for an endpoint it does not know.
        IpinGenerationResponse reply = new IpinGenerationRequest()
                .runGenerateIPIN(server.url() + "/noSuchEndpoint");
        assertEquals("Failed", reply.getResponseStatus());
        assertEquals("-1", reply.getResponseCode());
    }
}
