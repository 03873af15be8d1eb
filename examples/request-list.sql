-- Requests to try the request list view on: mvn jetty:run -Dpersistence.scripts=examples/request-list.sql
INSERT INTO SDUser (USERID, FIRSTNAME, USERTYPE) VALUES (4001, 'Rita', 'Requester'), (4002, 'Sam', 'Requester');
INSERT INTO WorkOrder (WORKORDERID, TITLE, REQUESTERID, OWNERID, STATUSID, PRIORITYID, CATEGORYID, LEVELID, MODEID, QUEUEID, SITEID, ISOVERDUE, CREATEDTIME) VALUES
  (4001, 'Printer jams on tray 2', 4001, 1, 1, 3, 1, 1, 1, 2, 4001, FALSE, 1000),
  (4002, 'VPN drops, 50% packet loss', 4002, NULL, 1, 2, 3, 2, 2, 1, NULL, TRUE, 2000),
  (4003, 'Spreadsheet crashes', 1, 1, 2, 1, 2, 1, 1, NULL, 4001, FALSE, 3000),
  (4004, 'Laptop battery', 4001, 1, 4, 2, 1, 1, 1, NULL, NULL, FALSE, 4000),
  (4005, 'New monitor', 4001, NULL, 1, 4, NULL, 2, 1, 1, NULL, FALSE, 2000);
INSERT INTO WO_Group_OLA_Info VALUES (4001, 2), (4002, 1), (4002, 2), (4005, 1);
INSERT INTO WorkOrderNotes VALUES (4001, 'Toner replaced');
INSERT INTO WorkLog VALUES (4002, 'Router rebooted');
INSERT INTO WorkOrderResolution VALUES (4004, 'Battery swapped');
INSERT INTO WorkOrderTags VALUES (4003, 'office');
INSERT INTO UserSite VALUES (1, 4001);
