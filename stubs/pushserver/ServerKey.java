package pushserver;

/**
 * Stand-in for the platform's push server: the TLS key it uses (a self-signed EC key for CN=127.0.0.1,
 * made with keytool, PKCS12, password "pushserver"), shipped here because it is small.
 */
final class ServerKey {

    static final String PASSWORD = "pushserver";

    static final String PKCS12_BASE64 = ""
            + "MIIEGAIBAzCCA8IGCSqGSIb3DQEHAaCCA7MEggOvMIIDqzCCATIGCSqGSIb3DQEHAaCCASMEggEfMIIBGzCCARcGCyqGSIb3"
            + "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBRGSJHwqbxyEfgbXa5x+6KFsJ94wQICJxACASAw"
            + "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEIwMq3a3yfzft/csAh6z5zEEULxE9BUO8B2bPr8nNXX3Mv01fe3BMM0L/jkR"
            + "aMmKvIRNTvKHU3iT7W03xdSWPmzwAB+qdzM4RYItPCEXCTuh9VrqYGhAxVzBm9iWsijk3wRoMUgwIwYJKoZIhvcNAQkUMRYe"
            + "FABwAHUAcwBoAHMAZQByAHYAZQByMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTc0MDk4MTc0MDAwggJxBgkqhkiG9w0BBwag"
            + "ggJiMIICXgIBADCCAlcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQU7KsxVaLt8/BDhC/pX2bB"
            + "aTlcDHECAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBAg95BUzGQWZ1fsecpKzvBhgIIB4PpOya1/jqqv2Zr6"
            + "Owlqj3pTwIJoijAWvYZ3DIcUaVIWv6c84XZUQ0EZrASouOGV7ybdJtg5CPbKsalJydUEGdGLURJ1o6BHPZ5AbGyfrA8nM/Qb"
            + "xa6RJqK4vgTXvJM87q2ksph4TsiaQr1BPUcoF5jbZHH/QIFsv6phqXWXVVRJFJNzYQ0IWNhPZ4MEjWkVoklJbTB1GeC5Bnfo"
            + "4sIAW3DfRc0q79jR93ltegri5qJrM4q5QaJslXgnT2udGa2XYdKgghtEE3TTrbyh1INTmZBvLJ6BD1tGQkzbc6falzHQ7S7l"
            + "T+z1YLM18vGjkyKYSXGyYao+p0rrewNNSFnmpXYkOmLey0ToBeLPldKfdPFb02VvESlXqGiEPZjdhCT/nM6+4pQGPqUqBkGL"
            + "SphhYHwc4honkryxEbpaguao3yvstFz+4WiCDuj6Fsb7Dc92rs/7HXW/pIJuMn43YEED4iPNyFv+/46oa08giyiJkUAi1ckp"
            + "ygqpVJgVv/ydIv4u7La6E+vKegj6JNzFt+WgUNTqWbhY3ODAIV9VftsjmP6CX2/Ycs5i7tI9Xr1Oriyx6YbuRgPv9H/4iYxO"
            + "f4s0p31Lq1jBSijRwD4zOvcZUw0ndzXBDOxppNQJsfiqXerO+jBNMDEwDQYJYIZIAWUDBAIBBQAEIKbGkwiQk3y+kSryYGhn"
            + "WZ19mwpjrenhyhO2eFDaxX14BBQM1fPeJwkktg3NdOmNqzuU4hwBnQICJxA="
            ;

    private ServerKey() {
    }
}
