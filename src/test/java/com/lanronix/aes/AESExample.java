package com.lanronix.aes;

import com.google.appinventor.components.runtime.Form;

/**
 * Does App Inventor's part: creates AES on a Form and calls the block named by the first argument
 * (GenerateKey, Encrypt KEY TEXT, Decrypt KEY DATA), printing what it returns.
 */
public class AESExample {

    public static void main(String[] args) {
        AES aes = new AES(new Form());
        try {
            switch (args.length == 0 ? "" : args[0]) {
                case "GenerateKey":
                    System.out.println(aes.GenerateKey());
                    break;
                case "Encrypt":
                    System.out.println(aes.Encrypt(args[1], args[2]));
                    break;
                case "Decrypt":
                    System.out.println(aes.Decrypt(args[1], args[2]));
                    break;
                default:
                    System.out.println("Uso: GenerateKey | Encrypt KEY TEXT | Decrypt KEY DATA");
            }
        } catch (RuntimeException e) {
            System.out.println(e.getMessage());
        }
    }
}
