// Stands in for the outside services that IB-SERVICE and TASK-SERVICE call (CUSTOM-SERVICE,
// ACTIVITY-SERVICE, PAY-SERVICE, manager-service, FOLLOW-TASK-SERVICE), and starts the ActiveMQ
// broker and the SMTP server that both services use.
package com.crm.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.apache.activemq.broker.BrokerService;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class StubsApplication {

    public static void main(String[] args) {
        SpringApplication.run(StubsApplication.class, args);
    }

    /**
     * JMS broker on tcp://localhost:61616 (spring.activemq.broker-url of the services)
     */
    @Bean(initMethod = "start", destroyMethod = "stop")
    public BrokerService broker() throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://localhost:61616");
        return broker;
    }

    /**
     * SMTP server on localhost:3025 without authentication (spring.mail of the services); the
     * delivered mail can be read over IMAP on 3143, user and password the recipient's address
     */
    @Bean(initMethod = "start", destroyMethod = "stop")
    public GreenMail smtp() {
        return new GreenMail(new ServerSetup[]{new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(3143, "127.0.0.1", ServerSetup.PROTOCOL_IMAP)});
    }
}
